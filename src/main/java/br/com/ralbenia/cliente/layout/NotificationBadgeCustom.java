/*
 * Builds a notification icon with a count badge and forwards taps to a registered
 * INotificationBadge. Each of the three constructors stores the context and Globals, then calls
 * init. init inflates the layout, hides the badge and installs the click listeners.
 * setNumberNotification shows the badge with the given text or count and tilts the icon; otherwise
 * it hides the badge and straightens the icon.
 */
package br.com.ralbenia.cliente.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.helper.Globals;

public class NotificationBadgeCustom extends LinearLayout
{
	private FrameLayout 	mFlNotification;
	private ImageView 		mImgNotification;
	private TextView 		mTvNotification;

	private Context 	mContext;
	private Globals 	mGlobals;
	private INotificationBadge mCaller;

	public NotificationBadgeCustom(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		mContext = context;
		mGlobals = (Globals)context.getApplicationContext();

		init( attrs );
	}

	public NotificationBadgeCustom(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		mGlobals = (Globals)context.getApplicationContext();

		init( attrs );
	}

	public NotificationBadgeCustom(Context context)
	{
		super(context);
		mContext = context;
		mGlobals = (Globals)context.getApplicationContext();

		// Code-created instances have no attributes to pass to init.
		init( null );
	}

	private void init( AttributeSet _attrs )
	{
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		View mView = inflater.inflate( R.layout.actionbar_badge_layout, this, true );

		mImgNotification	= mView.findViewById( R.id.img_actionbar_notification );
		mFlNotification 	= mView.findViewById( R.id.fl_badge );
		mTvNotification 	= mView.findViewById( R.id.actionbar_notifcation_textview );

		// INVISIBLE keeps the badge's space in the layout, so showing it later does not shift the
		// icon.
		mFlNotification.setVisibility( View.INVISIBLE );

		// The badge, the icon and the whole view each forward taps, because a clickable child
		// handles its own tap and it does not reach the parent's listener. With no caller
		// registered, a tap is ignored.
		mFlNotification.setOnClickListener( new OnClickListener() {
			@Override
			public void onClick(View v) {
				if( mCaller != null )
				{
					mCaller.onClickNotification();
				}
			}
		});

		mImgNotification.setOnClickListener( new OnClickListener() {
			@Override
			public void onClick(View v) {
				if( mCaller != null )
				{
					mCaller.onClickNotification();
				}
			}
		});

		setOnClickListener( new OnClickListener() {
			@Override
			public void onClick(View v) {
				if( mCaller != null )
				{
					mCaller.onClickNotification();
				}
			}
		});
	}

	/**
	 * Replaces any previous caller; passing null stops taps from being forwarded.
	 */
	public void setOnClickNotification( INotificationBadge _mActivity )
	{
		mCaller = _mActivity;
	}

	public void setNumberNotification( String _quantidadeNotificacao )
	{
		// Any non-empty text is shown as given, for example 99+, and the icon is tilted 25
		// degrees.
		if(  !TextUtils.isEmpty( _quantidadeNotificacao ) && mFlNotification != null && mTvNotification != null && mImgNotification != null ) {
			mFlNotification.setVisibility( View.VISIBLE );
			mTvNotification.setText( _quantidadeNotificacao );
			mImgNotification.setRotation( 25 );
		}
		else{
			mFlNotification.setVisibility( View.INVISIBLE );
			mImgNotification.setRotation( 0 );
		}
	}

	public void setNumberNotification( int _quantidadeNotificacao )
	{
		// Only a positive count shows the badge, so 3 displays 3. Zero or a negative count hides
		// the badge and resets the rotation.
		if(  _quantidadeNotificacao > 0 && mFlNotification != null && mTvNotification != null && mImgNotification != null ) {
			mFlNotification.setVisibility( View.VISIBLE );
			mTvNotification.setText( String.valueOf( _quantidadeNotificacao ) );
			mImgNotification.setRotation( 25 );
		}
		else{
			mFlNotification.setVisibility( View.INVISIBLE );
			mImgNotification.setRotation( 0 );
		}
	}

	/**
	 * Implemented by whoever handles a tap on the badge or its icon.
	 */
	public interface INotificationBadge
	{
		void onClickNotification( );
	}
}
