/*
 * Turns finger gestures on this view into mouse control messages built by Socket_Utril.click and
 * sent through the SocketNio_Control singleton. A press checks for a double tap against the
 * previous press and release, a move sends the offset since the last event scaled down by DPI, and
 * a release schedules a single click that fires 200 ms later. The flags doubleclick and touch_move
 * are shared between the touch handler and the delayed runnable, which reads them only when it
 * runs. While the finger moves, onDraw paints a filled circle under it.
 */
package com.pelleren.mousepanel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.pelleren.communication.protocal.SocketNio_Control;
import com.pelleren.utrl.Socket_Utril;

import java.util.ArrayList;

public class MousePanel extends View{
    private static final String LOG_TAG ="MousePanel";

    /**
     * Serves both as the longest gap in milliseconds between a release and the next press that
     * still counts as a double tap, and as the delay before a single click is sent.
     */
    private final int DOUBLE_TAP_TIMEOUT = 200;
    private int DPI =65335;//鼠标移动灵敏度

    private int Mouse_Left;
    private int Mouse_Right;
    
    int color = Color.parseColor("#228B22");

    ArrayList<Cpoint> list = new ArrayList<Cpoint>();

    private MotionEvent mCurrentDownEvent;
    private MotionEvent mPreviousUpEvent;

    boolean drawable = false;
    boolean doubleclick = false;
    boolean touch_move = false;

    Paint paint;
    float x;
    float y;

    float x_down;
    float y_dowm;
    
    float mx;
    float my;
    
    byte[] body;

    class Cpoint{
        public float x;
        public float y;

        public Cpoint(float x,float y){
            this.x = x;
            this.y = y;
        }
    }

    public MousePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MousePanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public MousePanel(Context context, AttributeSet attrs, int defStyle, int defStyleAttr) {
        super(context, attrs, defStyle, defStyleAttr);
        init();
    }

    private void init(){
        paint = new Paint();

        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }
    
    
    @Override
	public boolean onTouchEvent(MotionEvent event) {
    	int act = event.getAction();
    	switch (act) {
		case MotionEvent.ACTION_DOWN:
			touch_move = false;
			x_down = event.getX();
			y_dowm = event.getY();
			
			touch_move = false;
			
			MotionEvent cur = null;
			// A double tap needs both an earlier press and an earlier release on record, so the
			// first touch after creation is never one.
			if(mPreviousUpEvent!=null&&(cur = mCurrentDownEvent)!=null
					&&isConsideredDoubleTap(cur,mPreviousUpEvent,event)){
				//double tap
				doubleclick = true;
				Log.e(LOG_TAG, "Double click=============");
				// Two pairs go out, each differing only in the fourth argument, 1 then 0, and the
				// pair is the same one the single click sends.
				body = Socket_Utril.click(1, 0, 0, 1, 0, 0, 0, 0);
				SendControlBody(body,1);
				body = Socket_Utril.click(1, 0, 0, 0, 0, 0, 0, 0);
				SendControlBody(body,1);
				
				body = Socket_Utril.click(1, 0, 0, 1, 0, 0, 0, 0);
				SendControlBody(body,1);
				
				body = Socket_Utril.click(1, 0, 0, 0, 0, 0, 0, 0);
				SendControlBody(body,1);
			}else{
				//touch down 
				doubleclick = false;
			}
			
			// obtain makes a copy, because the framework may reuse the event object it passed in.
			mCurrentDownEvent = MotionEvent.obtain(event);
			
			break;
		case MotionEvent.ACTION_MOVE:
			touch_move = true;
			drawable = true;
			// x_down is reset after every event, so this is the step since the previous event, not
			// since the press; a 130 px step with DPI 65335 gives about 0.00199.
			mx = (event.getX() - x_down) * 1.0F / DPI ;
			my = (event.getY() - y_dowm) * 1.0F / DPI;
			
			body = Socket_Utril.click(1, mx, my, Mouse_Left, 0, Mouse_Right, event.getAction(), 0);
			SendControlBody(body, 1);
			
			break;
		case MotionEvent.ACTION_UP:
			// touch_move stays as it is until the next down, so a drag is not followed by a click
			drawable = false;
			// remembered for double tap detection on the next down
			mPreviousUpEvent = MotionEvent.obtain(event);
			// The single click waits until the double tap window after this release closes so
			// that the runnable can drop it if a double tap or a move happens first.
			if(!doubleclick){
				postDelayed(clicktyperunRunnable, DOUBLE_TAP_TIMEOUT);
			}
			break;
		default:
			break;
		}
    	
    	// Runs for every action, which makes the next move measure only its own increment.
    	x_down = event.getX();
    	y_dowm = event.getY();
    	
    	this.x = event.getX();
    	this.y = event.getY();
    	
        // Triggers onDraw, which paints only while drawable is set between a move and the release.
        this.postInvalidate();
    	return true;
	}
    
    /**
     * If the singleton is null the message is dropped with no error; every caller here passes
     * request type 1.
     */
    private void SendControlBody(byte[] msg,int requesttype){
    	SocketNio_Control sControl = SocketNio_Control.GetInstance(); 
    	if(sControl!=null){
    		sControl.SendControlByte(msg, requesttype);
    	}
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(drawable){
        	drawCircle(canvas);
        }
    }

    private void drawCircle(Canvas canvas){
        canvas.drawCircle(x, y, 50, paint);
    }
    
    private boolean isConsideredDoubleTap(MotionEvent firstDown,
            MotionEvent firstUp, MotionEvent secondDown) {
        // Only the time from the first release to the second press is checked, not how long the
        // first press lasted.
        if ((secondDown.getEventTime() - firstUp.getEventTime()) > DOUBLE_TAP_TIMEOUT) {
            return false;
        }

        int deltaX = (int) firstUp.getX() - (int) secondDown.getX();
        int deltaY = (int) firstUp.getY() - (int) secondDown.getY();
        // The distance must be under 100 px; offsets of 60 and 80 give 3600 + 6400 = 10000, which
        // is not less, so that is no double tap.
        return (deltaX * deltaX + deltaY * deltaY < 100 * 100);
}

    /**
     * Because the first tap's runnable still fires after a double tap press, it relies on
     * doubleclick being set by then to send nothing.
     */
    Runnable clicktyperunRunnable=new Runnable() {
        @Override
        public void run() {
            // This is skipped if a double tap or a move took place since the down.
            if(!doubleclick){
                if(!touch_move){
                	Log.e(LOG_TAG, "Single click=============");
                	
                	body = Socket_Utril.click(1, 0, 0, 1, 0, 0, 0, 0);
                	SendControlBody(body,1);
                	
                	body = Socket_Utril.click(1, 0, 0, 0, 0, 0, 0, 0);
                	SendControlBody(body,1);
                }
            }
        }
    };
    
    
    public int getDPI() {
		return DPI;
	}

	/**
	 * Every move offset is divided by this value in float arithmetic, so a larger value makes the
	 * pointer slower.
	 */
	public void setDPI(int dPI) {
		DPI = dPI;
	}
    
    public int getMouse_Left() {
		return Mouse_Left;
	}

	/**
	 * Passed as the fourth argument of each move message; Mouse_Right goes as the sixth, and both
	 * start at 0.
	 */
	public void setMouse_Left(int mouse_Left) {
		Mouse_Left = mouse_Left;
	}

	public int getMouse_Right() {
		return Mouse_Right;
	}

	public void setMouse_Right(int mouse_Right) {
		Mouse_Right = mouse_Right;
	}
}
