/*
 * Runs a landscape note screen in which the user draws strokes over one page thumbnail of a
 * presentation and shares them with the remote session identified by ContectId. onCreate reads the
 * page and session from the Intent and loads that page's thumbnail into a DrawView. It restores
 * the pen type, width and color saved in the account's user configuration and wires the toolbar
 * toggles. Each finished stroke, page turn, undo and the screen's closing is sent through
 * SignalaManager's connection service. Every pen, width or color change updates
 * userConfiguration1, which is shared with the listener classes, and writes it back to the account
 * as JSON.
 */
package com.torletia.app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torletia.app.R;
import com.torletia.app.connect.SignalaManager;
import com.torletia.app.database.PptDetailDataStore;
import com.torletia.app.model.Account;
import com.torletia.app.model.EventBusBean.OnAppLeave;
import com.torletia.app.model.EventBusBean.PcDisconnectEvent;
import com.torletia.app.model.PptPageDetail;
import com.torletia.app.model.Stroke;
import com.torletia.app.model.UserConfiguration;
import com.torletia.app.utils.DisplayUtils;
import com.torletia.app.utils.OnMultiClickListener;
import com.torletia.app.utils.ToastUtils;
import com.torletia.app.widget.DrawView;
import com.torletia.app.widget.LineWidthPickerDialog;
import com.torletia.app.widget.ToggleImageButton;
import com.torletia.www.whiteboardlibrary.com.pgp.client.activity.dialog.LinePickerlistener;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.Stack;

import me.jessyan.autosize.internal.CustomAdapt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NoteActivity extends Activity implements CustomAdapt {

	/**
	 * Key passed to PptDetailDataStore.queryFile, together with PageIndex, to look up a page
	 * thumbnail.
	 */
	private String Md5;
	/**
	 * Zero-based index of the page shown; kept between 0 and Count - 1 by leftpage and rightpage.
	 */
	private int PageIndex;
	/**
	 * Session id sent as the first argument of every message to the connection service, and
	 * matched against OnAppLeave events.
	 */
	private String ContectId;
	private Button bt2;
	DrawView display;
	int penType;
	int strokeWidth;
	private String strokeColor;
	/**
	 * Total page count from the Intent; it is 0 when the extra is absent.
	 */
	int Count;
	@BindView(R.id.paint_color)
	ImageView paint_color;
	@BindView(R.id.left)
	ImageView left;
	@BindView(R.id.right)
	ImageView right;

	@BindView(R.id.erase_stroke)
	ToggleImageButton erase_stroke;
	@BindView(R.id.pen_type)
	ToggleImageButton pen_type;
	@BindView(R.id.redo_stroke)
	ToggleImageButton redo_stroke;
	@BindView(R.id.undo_stroke)
	ToggleImageButton undo_stroke;
	/**
	 * Cached user configuration shared with NoteActivityColorListener and
	 * NoteActivityLineListener; null until parsed or first changed, and created on demand before
	 * any write.
	 */
	UserConfiguration userConfiguration1;

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds content, so this comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// title
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); // 横屏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lanscape_note);
		// Binding must follow setContentView, because the bound views exist only after the layout
		// is inflated.
		ButterKnife.bind(this);
		// Registration is matched by unregister in onDestroy; both onMessageEvent handlers depend
		// on it.
		EventBus.getDefault().register(this);
		Count = (int) getIntent().getIntExtra("Count", 0);
		ContectId = (String) getIntent().getStringExtra("ContectId");
		Md5 = (String) getIntent().getStringExtra("Md5");
		// PageIndex arrives as a String extra; a missing or non-numeric value makes parseInt throw
		// and the screen fails to start.
		PageIndex = Integer.parseInt(getIntent().getStringExtra("PageIndex"));
		FrameLayout view = (FrameLayout) findViewById(R.id.iv);
		// A page with no stored thumbnail has no queryFile and opens on a blank page.
		PptPageDetail queryFile = PptDetailDataStore.queryFile(Md5, PageIndex);
		File file = queryFile == null ? null : new File(queryFile.getThumbnailPath());
		Bitmap bmp = file == null ? null : getBitmapFromBitmapDrawable(NoteActivity.this, file + "");
		// Saved settings are optional: empty or unparsable JSON leaves penType and strokeWidth at
		// 0 and strokeColor null, and the checks below then keep DrawView's own defaults.
		if(!TextUtils.isEmpty(Account.getCurrent().getUserConfiguration())) {
			String userConfigurationStr = Account.getCurrent().getUserConfiguration();
			try {
				UserConfiguration userConfiguration =new Gson().fromJson(userConfigurationStr, UserConfiguration.class);
				this.userConfiguration1 =userConfiguration;
				if(userConfiguration!=null) {	
					penType = userConfiguration1.getNoteStrokeType();
					strokeWidth = userConfiguration1.getNoteStrokeWidth();
					strokeColor = userConfiguration1.getNoteStrokeColor();
				}					
			} catch (Exception e) {
			}		
		}		
		
		// bmp may be null when no thumbnail is stored or the file cannot be decoded.
		display = new DrawView(this, bmp);
		display.setPageIndex(PageIndex);
		display.setContectId(ContectId);
		// Each saved value is applied only when present, so 0 or an empty string means "not set".
		if (!TextUtils.isEmpty(strokeColor)) {
			display.setPaintColor(strokeColor);
			paint_color.setImageResource(R.drawable.blackcolor);
		}
		if (strokeWidth != 0) {
			display.setPaintwidth(strokeWidth);
		}
		if (penType != 0) {
			display.setPenType(penType);
			// pen_type starts checked only when the saved type is 2.
			pen_type.setChecked(penType==2?true:false);
		}
		// Every completed stroke is sent on its own at once, separately from the batch sent by
		// sendStroke.
		display.setStrokeCompleteListenner(new DrawView.StrokeCompleteListenner() {
			@Override
			public void strokeCompleteListenner(Stroke stroke) {

				NoteActivity.this.sendSignleStroke(stroke);
			}

		});

		// The DrawView is created in code and placed inside the layout's FrameLayout.
		view.addView(display);
        erase_stroke.setChecked(false);
		erase_stroke.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg1) {
				erase_stroke.toggle();
				
			}
		});
		// When checked, the callback sets pen model 0 and enables pen_type; when unchecked, it
		// sets model 1 and disables pen_type.
		erase_stroke.setChecked(new ToggleImageButton.Checked() {

			@Override
			public void CheckedChange(boolean ischecked) {
				if (ischecked) {
					System.out.println("qqqqqqqqqqsetPenModel");
					display.setPenModel(0);
					pen_type.setEnable(true);
				} else {
					System.out.println("qqqqqqqqqqsetPenModel000");
					display.setPenModel(1);
					pen_type.setEnable(false);
				}
			}
		});

		// Pressing pen_type first unchecks erase_stroke and forces pen model 0, then flips the pen
		// type.
		pen_type.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				erase_stroke.setChecked(false);
				display.setPenModel(0);
				pen_type.toggle();
			}
		});
		// A checked state selects and saves pen type 1, an unchecked one type 2. The whole
		// configuration is re-serialized each time, so the saved color and width are kept.
		pen_type.setChecked(new ToggleImageButton.Checked() {

			@Override
			public void CheckedChange(boolean ischecked) {

				if (ischecked) {
					NoteActivity.this.display.setPenType(1);
					Account account =Account.getCurrent();
					if(userConfiguration1==null) {
						userConfiguration1 = new UserConfiguration();
					}
					userConfiguration1.setNoteStrokeType(1);
					account.setUserConfiguration(new Gson().toJson(userConfiguration1));
					account.update();
				} else {
					NoteActivity.this.display.setPenType(2);
					Account account =Account.getCurrent();
					if(userConfiguration1==null) {
						userConfiguration1 = new UserConfiguration();
					}
					userConfiguration1.setNoteStrokeType(2);
					account.setUserConfiguration(new Gson().toJson(userConfiguration1));
					account.update();
				}
			}
		});
		
		

		// The undo button's state is refreshed whenever DrawView reports a status change.
		display.setStatusListenner(new DrawView.StatusListenner() {
			
			@Override
			public void statusChange() {
				ChangeStatus();			
			}
		});
		
	}
	
	
	@OnClick(R.id.exit_note)
	public void exitNote() {
		finish();
	}
	@OnClick(R.id.left)
	public void leftpage() {
		
		// At the first page only a toast is shown and nothing is sent.
		if ( PageIndex ==0 ) {
			ToastUtils.show(this, "已到首页");
		}else {
			// Example: on page 3 this moves to page 2, tells the session "ChangeIndex" with 2,
			// then swaps in page 2's thumbnail (null if none) and redraws.
			PageIndex=PageIndex-1;
			SignalaManager.getNetConnectServiceImp().send("ChangeIndex", ContectId, PageIndex);
			PptPageDetail queryFile = PptDetailDataStore.queryFile(Md5, PageIndex);
			File file = queryFile == null ? null : new File(queryFile.getThumbnailPath());
			Bitmap bmp = file == null ? null : getBitmapFromBitmapDrawable(NoteActivity.this, file + "");
			display.setBmp(bmp);
		    display.setPageIndex(PageIndex);
			display.postInvalidate();
		}
	}

	@OnClick(R.id.right)
	public void rightpage() {
	
		// Example: with Count 10 the last index is 9, so on page 9 only a toast is shown.
		if ( PageIndex == Count - 1) {
			ToastUtils.show(this, "已到尾页");
			
		}else {
			PageIndex=PageIndex+1;
			SignalaManager.getNetConnectServiceImp().send("ChangeIndex", ContectId, PageIndex);
			PptPageDetail queryFile = PptDetailDataStore.queryFile(Md5, PageIndex);
			File file = queryFile == null ? null : new File(queryFile.getThumbnailPath());
			Bitmap bmp = file == null ? null : getBitmapFromBitmapDrawable(NoteActivity.this, file + "");
			display.setBmp(bmp);
			display.setPageIndex(PageIndex);
			display.postInvalidate();
		}		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Tells the session that the note screen closed. This runs on every destroy, including a
		// finish caused by the event handlers.
		SignalaManager.getNetConnectServiceImp().send("exitNote", ContectId);
	}

	@OnClick(R.id.send_stroke)
	public void sendStroke() {
		// Sends all strokes as one JSON array under "sendStroke" and then clears the returned
		// list; with no strokes, nothing is sent.
		ArrayList<Stroke> strokes = display.getStrokes();
		if (strokes != null && strokes.size() > 0) {
			Gson gson = new GsonBuilder().create();
			String json = gson.toJson(strokes);
			SignalaManager.getNetConnectServiceImp().send("sendStroke", ContectId, json);
			strokes.clear();
		}
	}
	
	/**
	 * Sends one stroke as a single JSON object under the same "sendStroke" name that sendStroke
	 * uses for arrays; a null stroke is ignored.
	 */
	public void sendSignleStroke(Stroke stroke) {
		System.out.println("ssssssssssendSignleStroke"+stroke);
		if (stroke != null) {
			Gson gson = new GsonBuilder().create();
			String json = gson.toJson(stroke);
			SignalaManager.getNetConnectServiceImp().send("sendStroke", ContectId, json);	
		}
	}

	/**
	 * Sends "Recall" for the session; undoStroke calls it once for each "add" entry it undoes.
	 */
	public void Recall() {
		SignalaManager.getNetConnectServiceImp().send("Recall", ContectId);
	}
	
	
	/**
	 * Builds a popup of ten 150x150 color cells in two rows of five and shows it next to the
	 * paint_color icon.
	 */
	protected void show(Activity context) {
		
        View upView = context.getLayoutInflater().inflate(R.layout.upcolor_picker,null);
        final PopupWindow popup = new  PopupWindow(upView,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setOutsideTouchable(true);
        LinearLayout color_list1 =  upView.findViewById(R.id.color_list1);
        LinearLayout color_list2 =  upView.findViewById(R.id.color_list2);
        
        // Each color string lines up by index with the selector resource in the same position of
        // the arrays below. The string becomes the cell's tag.
        String[] colorArray1= new String[]{ "#FF0000", "#0000FF", "#00FFFF", "#000000", "#C0C0C0"};
        String[] colorArray2= new String[]{ "#00FF00", "#FFFF00", "#cccccc", "#ff00ff", "#ffffff"};
        
        Integer[] colorResouce1= new Integer[]{ R.color.red_selecter, R.color.blue_selecter, R.color.cyan_selecter, R.color.black_selecter, R.color.gray_selecter};
        Integer[] colorResouce2= new Integer[]{ R.color.green_selecter, R.color.yellow_selecter, R.color.ltgary_selecter, R.color.magenta_selecter, R.color.white_selecter};
        
        
        for(int i = 0;i<5;i++) {
        	RelativeLayout child = new RelativeLayout(context);
        	RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(150, 150);
        	child.setLayoutParams(layoutParams);
        	child.setBackgroundResource(colorResouce1[i]);
        	color_list1.addView(child,i);
        	child.setTag(colorArray1[i]);
        	// The handler reads the color from the clicked view's tag, so one body serves every
        	// cell. It applies the color and saves it in the shared configuration.
        	child.setOnClickListener(new OnMultiClickListener() {
				@Override
				public void onMultiClick(View paramView) {
					String colorTag = (String)paramView.getTag();
					NoteActivity.this.display.setPaintColor(colorTag);
					Account account =Account.getCurrent();
					if(userConfiguration1==null) {
						userConfiguration1 = new UserConfiguration();
					}
					userConfiguration1.setNoteStrokeColor(colorTag);
					account.setUserConfiguration(new Gson().toJson(userConfiguration1));
					account.update();
				}
			});
        }
        for(int i = 0;i<5;i++) {
        	RelativeLayout child = new RelativeLayout(context);
        	RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(150, 150);
        	child.setLayoutParams(layoutParams);
        	child.setBackgroundResource(colorResouce2[i]);
        	color_list2.addView(child,i);
        	child.setTag(colorArray2[i]);
        	child.setOnClickListener(new OnMultiClickListener() {
				@Override
				public void onMultiClick(View paramView) {
					String colorTag = (String)paramView.getTag();
					NoteActivity.this.display.setPaintColor(colorTag);
					Account account =Account.getCurrent();
					if(userConfiguration1==null) {
						userConfiguration1 = new UserConfiguration();
					}
					userConfiguration1.setNoteStrokeColor(colorTag);
					account.setUserConfiguration(new Gson().toJson(userConfiguration1));
					account.update();
				}
			});
        	
        }
        // Example: with the icon at screen x 1800 and dp2px(100) equal to 200, the popup's left
        // edge is 1800 - 200 - 750 = 850. y is offset from the icon's top by half of (icon height
        // - dp2px(10) - 300).
        int[] location = new int[2];
		this.paint_color.getLocationOnScreen(location);
        int x  = location[0]  - DisplayUtils.dp2px(100)- 750;
        int y  = location[1] + (this.paint_color.getHeight() - DisplayUtils.dp2px(10) - 300) /2 ;
        
        popup.showAtLocation(this.paint_color, Gravity.NO_GRAVITY,x,y);
       
    }
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(OnAppLeave leave) {	
		// Closes only when the leaving id matches this screen's session.
		if(this.ContectId.equals(leave.getMessage())) {
			finish();	
		}
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(PcDisconnectEvent event) {
		// Any disconnect event closes the screen.
		if(event!=null) {
			finish();
		}
	}
	
	@OnClick(R.id.paint_color)
	public void changePaintColor() {
      show(this);
	}
	@OnClick(R.id.paint_line)
	public void changePaintWidth() {
		// The configuration is created first so the dialog can be seeded with the saved width,
		// which is 0 when none was saved.
		if(userConfiguration1 == null) {
			userConfiguration1 = new UserConfiguration();
		}
		int wi = userConfiguration1.getNoteStrokeWidth();
		// Besides the current width, the dialog receives the values 3 and 30.
		final LineWidthPickerDialog dialog = new LineWidthPickerDialog(NoteActivity.this, R.style.CustomDialog,wi,3,30);
		dialog.setTitle("选择线条");
		dialog.setCanceledOnTouchOutside(true);

		Window window = dialog.getWindow();
		WindowManager.LayoutParams attributes = window.getAttributes();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
		attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
		window.setAttributes(attributes);
		window.setWindowAnimations(R.style.BottomDialog_Animation);
		window.setGravity(Gravity.CENTER);

		dialog.show();
		dialog.setLinePickerlistener(new LinePickerlistener() {
			@Override
			public void pickLine(Integer lineWidth) {
				System.out.println("onDismisspickLine"+lineWidth);
				// The picked value is offset by 3 before it is applied and saved. Example: picking
				// 5 gives a stroke width of 8.
				display.setPaintwidth(lineWidth+3);
				Account account =Account.getCurrent();
				if(userConfiguration1==null) {
					userConfiguration1 = new UserConfiguration();
				}
				userConfiguration1.setNoteStrokeWidth(lineWidth+3);
				account.setUserConfiguration(new Gson().toJson(userConfiguration1));
				account.update();
				
			}
		});		
	}
	
	
	
	@OnClick(R.id.undo_stroke)
	public void undoStroke() {
		// Pops the latest undo entry and moves it to the redo stack. For each entry with the key
		// "add", the first stroke of its list is taken off the canvas, a "Recall" is sent and the
		// view is redrawn. Entries with other keys are only moved.
		if(display!=null&&display.getUndostack()!=null) {
			Stack<Map<String, ArrayList<Stroke>>> undostack =  display.getUndostack();
			int size = undostack.size();
			if(size>0) {
			
				Stack<Map<String, ArrayList<Stroke>>> redostack =  display.getRedostack();
				Map<String, ArrayList<Stroke>> pop = undostack.pop();
				redostack.push(pop);
				Set<Entry<String, ArrayList<Stroke>>> entrySet = pop.entrySet();
				ArrayList<Stroke> strokes=null;
				String type =null;  
				for(Entry<String, ArrayList<Stroke>> entry : entrySet) {
					type= entry.getKey();
					strokes = entry.getValue();
				    if(type.equals("add")) {
				    	 display.getStrokes().remove(strokes.get(0));	
				    	 Recall();
				    	 display.postInvalidate();
				    }					
				}
			}			
		}
	}
	
	/**
	 * Checks undo_stroke only while DrawView's undo stack holds entries, and unchecks it when the
	 * stack is empty.
	 */
	void ChangeStatus() {
		int size = display.getUndostack().size();		
		   if(size==0) {
			   undo_stroke.setChecked(false);
		   }else {
			   undo_stroke.setChecked(true);
		   }

	}
	
	
	@Override
	public boolean isBaseOnWidth() {
		return false;
	}

	@Override
	public float getSizeInDp() {
		return 0;
	}
	
	 /**
	  * context is not used. decodeFile returns null when the path cannot be decoded, and the catch
	  * also returns null, so callers only ever need a null check.
	  */
	 public static Bitmap getBitmapFromBitmapDrawable(Context context, String drawableName) {    
	        try {   
	            return BitmapFactory.decodeFile(drawableName);    
	        } catch (Exception e) { 
	            e.printStackTrace();    
	            return null;  
	        }  
	    }

}
