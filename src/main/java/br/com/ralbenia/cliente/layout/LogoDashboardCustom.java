/*
 * Shows the operator logo in an SvgImageView next to a second vector image whose fill color can be
 * changed. Construction inflates the layout, applies the XML width and an optional drawable, then
 * runs setLogoDepoisLogin. That method loads the Globals logo string through setImageLogo, or
 * shows a built-in drawable when the string is empty. setColorCoop can recolor the second image at
 * any time after construction.
 */
package br.com.ralbenia.cliente.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.helper.Globals;

import com.bumptech.glide.Glide;
import com.devs.vectorchildfinder.VectorChildFinder;
import com.devs.vectorchildfinder.VectorDrawableCompat;

public class LogoDashboardCustom extends LinearLayout
{
	private SvgImageView mImgLogo;
	private ImageView mImgSomosCoop;

	private Context		context;
	private Globals 	mGlobals;

	public LogoDashboardCustom(Context _context, AttributeSet _attrs )
	{
		super(_context, _attrs);
		context = _context;
		mGlobals = (Globals)_context.getApplicationContext();
		init();
		applyXmlAttributes(_attrs);
	}

	private void init( )
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.layout_logo_dashboard, this, true);

		mImgLogo 		= view.findViewById(R.id.img_logo);
		mImgSomosCoop 	= view.findViewById(R.id.img_logo_somos_coop);
	}

	private void applyXmlAttributes(AttributeSet _attrs )
	{
		float mAlturaView;

		// Attribute index 1 of AttrLogoCustom sets the logo width, index 2 an optional drawable
		TypedArray attributesArray = getContext().obtainStyledAttributes( _attrs, R.styleable.AttrLogoCustom );
		// When the attribute is absent, the width falls back to the height_100 dimension,
		// converted to pixels.
		mAlturaView = attributesArray.getDimension( 1, getResources().getDimension( R.dimen.height_100 ) );
		ViewGroup.LayoutParams params = mImgLogo.getLayoutParams();
		params.width = (int) mAlturaView;
		mImgLogo.setLayoutParams(params);

		Drawable mSvgLogo = attributesArray.getDrawable(2);
		if (mSvgLogo != null)
			mImgLogo.setImageDrawable(mSvgLogo);
		// Recycled only after both attributes are read, since reading the drawable after recycle
		// would not be valid.
		attributesArray.recycle();

		setLogoDepoisLogin();
	}

	public void setLogoDepoisLogin(  )
	{
		mImgLogo.setVisibility( View.VISIBLE );

		String mLogo = mGlobals.getLogoOperadora();
		if( !TextUtils.isEmpty( mLogo ) )
		{
			setImageLogo(mLogo);
		}
		else
		{
			mImgLogo.setImageResource( mGlobals.isLoginOdonto() ? R.drawable.ic_logo_odonto : R.drawable.ic_logo );
		}
	}

	public void setColorCoop(int ic_color)
	{
		// Wraps the vd_somoscoop vector in mImgSomosCoop so its named paths can be edited.
		VectorChildFinder vectorum = new VectorChildFinder( context, R.drawable.vd_somoscoop, mImgSomosCoop);

		VectorDrawableCompat.VFullPath path1 = vectorum.findPathByName( "path" );

		// ic_color is a packed ARGB int, for example 0xFF008000 for opaque green; invalidate makes
		// the view redraw with the new fill.
		path1.setFillColor(ic_color);
		mImgSomosCoop.invalidate();
	}

	public void trocaLogoUnimed( )
	{
		Glide.with(context).load("file:///android_asset/logos_modelos.svg").into(mImgLogo);
	}

	public void setImageLogo(String mLogo)
	{
		try {

			if (!TextUtils.isEmpty(mLogo))
				mImgLogo.loadSvgBase64ToImageView(mLogo);
		}
		catch(Exception ex)
		{
			// Any failure while loading the string is printed and swallowed, so the view keeps
			// whatever image it already had.
			ex.printStackTrace();
		}
	}
}
