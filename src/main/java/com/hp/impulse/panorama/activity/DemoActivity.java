/*
 * Lets the user drag one view vertically inside a layout. ACTION_DOWN records the touch position
 * within the view. Each ACTION_MOVE sets the view's top margin to the finger's screen Y minus that
 * saved offset and logs the horizontal and vertical differences. Every touch event is consumed,
 * and the view is invalidated after each one.
 */
package com.hp.impulse.panorama.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.util.Log;

public class DemoActivity extends AppCompatActivity implements View.OnTouchListener{

    private float mPrevX = 0;
    private float mPrevY = 0;

    LinearLayout topLL;
    View viewIV;

    private int _xDelta;
    private int _yDelta;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);
        viewIV=findViewById(R.id.viewIV);
        topLL=findViewById(R.id.topLL);
        viewIV.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mPrevX=event.getX();
                mPrevY=event.getY();
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                int parentHeight=topLL.getHeight();
                float x = event.getRawX();
                float y = event.getRawY();

                // Copies the current layout params, sets only the top margin, then wraps the
                // result in RelativeLayout.LayoutParams so the view gets params of that type. For
                // example, a raw Y of 400 with a down offset of 30 gives a top margin of 370
                // pixels.
                ViewGroup.MarginLayoutParams lParams = new ViewGroup.MarginLayoutParams(view.getLayoutParams());
                lParams.setMargins(0,(int)(y-mPrevY),0,0);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(lParams);

                view.setLayoutParams(layoutParams);



                Log.e("onTouch X",(x-mPrevX)+"  ");
                Log.e("onTouch Y",(y-mPrevY)+"  ");
                break;
        }
        viewIV.invalidate();
        // Returning true keeps the view receiving the later MOVE and UP events of the same
        // gesture.
        return true;
    }
}
