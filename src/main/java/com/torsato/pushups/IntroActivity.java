/*
 * Shows an animated push-up image and a Continue button that opens InitialActivity.
 */
package com.torsato.pushups;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

public class IntroActivity extends Activity
{
	private Button m_ContinueBtn;
	private AnimationDrawable m_Animation;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.intro);

		m_ContinueBtn = (Button)findViewById(R.id.btn_continue);
		m_ContinueBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(IntroActivity.this,
						InitialActivity.class));
			}
		});
		ImageView pushupImg = (ImageView)findViewById(R.id.img_pushup);
		pushupImg.setBackgroundResource(R.drawable.pushup_anim);
		// The drawable is read back from the view after the resource is set, so the instance being
		// drawn is the one started.
		m_Animation = (AnimationDrawable)pushupImg.getBackground();
		// Starting from a Runnable posted to the view makes the animation run after the view is
		// attached to the window rather than during onCreate.
		pushupImg.post(new Runnable()
		{
			@Override
			public void run()
			{
				m_Animation.start();
			}
		});
	}
}
