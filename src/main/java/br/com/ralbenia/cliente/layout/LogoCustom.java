/*
 * Inflates a layout holding one ImageView and shows the operator logo in it. The constructor sets
 * the view's width from an XML attribute, then calls setLogoDepoisLogin, which can be called again
 * later. That method decodes the Base64 logo string from the application Globals and loads it with
 * a short cross-fade. When the string is empty, it shows a built-in drawable instead.
 */
package br.com.ralbenia.cliente.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.helper.Globals;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

public class LogoCustom extends LinearLayout
{
	private ImageView mImgLogo;

	private Context		context;
	private Globals 	mGlobals;

	/**
	 * Only the XML-inflation constructor exists. The application context must be a Globals
	 * instance, or the cast throws ClassCastException.
	 */
	public LogoCustom( Context _context, AttributeSet _attrs )
	{
		super(_context, _attrs);
		context = _context;
		mGlobals = (Globals)_context.getApplicationContext();
		// init must run first, because applyXmlAttributes changes the ImageView that init finds.
		init();
		applyXmlAttributes(_attrs);
	}

	private void init( )
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.layout_logo_custom, this, true);

		mImgLogo = view.findViewById(R.id.img_logo);
	}

	private void applyXmlAttributes( AttributeSet _attrs )
	{
		float mAlturaView;

		// Attribute index 1 of AttrLogoCustom sets the logo width
		TypedArray attributesArray = getContext().obtainStyledAttributes( _attrs, R.styleable.AttrLogoCustom );
		mAlturaView = attributesArray.getDimension( 1, getResources().getDimension( R.dimen.height_100 ) );
		// The array is recycled as soon as the dimension is read and must not be used afterwards.
		attributesArray.recycle();
		ViewGroup.LayoutParams params = mImgLogo.getLayoutParams();
		params.width = (int)mAlturaView;
		mImgLogo.setLayoutParams(params);
		int mAltura = mImgLogo.getLayoutParams().width;

		setLogoDepoisLogin();
	}

	public void setLogoDepoisLogin(  )
	{
		mImgLogo.setVisibility( View.VISIBLE );

		if( !TextUtils.isEmpty( mGlobals.getLogoOperadora() ) )
		{
			// Base64.decode throws IllegalArgumentException when the string is not valid Base64.
			byte[] decodedString = Base64.decode(mGlobals.getLogoOperadora(), Base64.DEFAULT);
			GlideApp.with( context )
					.load(decodedString)
					.transition( DrawableTransitionOptions.withCrossFade( 100 ) )
					.into( mImgLogo );
		}
		else
		{
			// Picks the dental logo when the login flag is set, otherwise the default logo.
			mImgLogo.setImageResource( mGlobals.isLoginOdonto() ? R.drawable.ic_logo_odonto : R.drawable.ic_logo );
		}
	}

	public void trocaLogoUnimed( )
	{
		Glide.with(context).load("file:///android_asset/logos_modelos.svg").into(mImgLogo);
	}
}
