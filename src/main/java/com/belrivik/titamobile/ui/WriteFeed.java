/*
 * Runs the compose screen for a share, a project update, a daily report, or a comment or reply,
 * depending on the FeedMark in the launching intent's "data" bundle. onCreate finds the views,
 * reads that bundle, and sets the title and the visibility chip for the feed type. The send button
 * then goes through startSendMessage to one of the upload tasks, and each task's callback calls
 * resultTask, which broadcasts a refresh or sets a result and finishes. Each camera or gallery
 * picture is decoded and uploaded straight away, and three shared collections track it: listbmp
 * (shown by GridAdapter), urls (joined into attachment_url) and bitmapUrls (bitmap to URL, for
 * deletion). The chip and mention popups set isPrivate, department_private and isPulic, which
 * startSendMessage turns into visibility code 1, 2 or 3 when the post is sent.
 */
package com.belrivik.titamobile.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrivik.sdk.BelrivikException;
import com.belrivik.sdk.tita.model.Comment;
import com.belrivik.sdk.tita.model.Enum.FeedType;
import com.belrivik.sdk.tita.model.FeedMark;
import com.belrivik.sdk.tita.model.Result;
import com.belrivik.sdk.tita.model.UploadFileResult;
import com.belrivik.sdk.tita.model.User;
import com.belrivik.titamobile.AsyncTask.AddDailyTask;
import com.belrivik.titamobile.AsyncTask.AddShareTask;
import com.belrivik.titamobile.AsyncTask.AddWorkShareTask;
import com.belrivik.titamobile.AsyncTask.MyDailyTask;
import com.belrivik.titamobile.AsyncTask.SetCommentTask;
import com.belrivik.titamobile.AsyncTask.UploadPicTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.activity.F_WorkInfoActivity;
import com.belrivik.titamobile.custom_view.EmojiHelpper;
import com.belrivik.titamobile.custom_view.EmojiView;
import com.belrivik.titamobile.fragment.SelectPicPopupWindow;
import com.belrivik.titamobile.fragment.UserInfoActivity;
import com.belrivik.titamobile.model.FeedDetail_New;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.utils.BaseUtils;
import com.belrivik.titamobile.utils.DeviceUtils;
import com.belrivik.titamobile.utils.EmojiFilter;
import com.belrivik.titamobile.utils.FileUtils;
import com.belrivik.titamobile.utils.ImageUtils;
import com.belrivik.titamobile.widget.customgridview.CustomGridView;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements OnItemClickListener so that gridviewInit can register the activity itself for taps on
 * picture thumbnails, which open the zoom screen in onItemClick.
 */
public class WriteFeed extends Base  implements AdapterView.OnItemClickListener {
	
	/**
	 * Closed and set to null together with popupWindow by the keyboard-hidden layout listener and
	 * by the back key.
	 */
	private PopupWindow jobgatherPopup;
	/**
	 * Holds the Boolean that AddDailyTask reports. resultTask finishes a daily report (type 7)
	 * only when it is true, and clears it after use.
	 */
	private boolean is_first = false;
	
	/**
	 * Bundle keys for the zoom screen: onItemClick puts the flag under ISBEFORESEND, the PNG bytes
	 * under BITMAPFROMWRITE and the grid index under POSITION.
	 */
	public static String ISBEFORESEND = "isaftersend";
	public static String BITMAPFROMWRITE = "bitmapfromwrit";
	public static String POSITION = "position";
	/**
	 * Local broadcast action that resultTask sends after a share (type 1) succeeds, with the extra
	 * refreshfeed_after set to true.
	 */
	public static String REFRESHFEEDAFTER = "refreshfeedafter";
	/**
	 * Request codes for startActivityForResult. Together with CANCEL_BITMAP (4) they must stay
	 * distinct, because onActivityResult switches on them.
	 */
	private static final int CHOOSE_STAFF = 16;
	private static final int CAMERA_WITH_DATA = 18;
	private static final int PHOTO_PICKED_WITH_DATA = 19 ;

	private TextView txtTitle;
	private EditText tvMsgEditText;
	private Button btnAt;
	private TextView btnSend,cancelButton;
	private Button btnCamera;
	private RelativeLayout bottombar;
	private Button privatepic,jobgather;
	
	
	private PopupWindow popupWindow;
	private Button btnEmoji;

	private ImageView privateLeft;
	private TextView textSize;
	/**
	 * Captured once in onCreate from the user context and passed to the work-summary task. The
	 * send paths read the ids from the context again instead.
	 */
	private Integer userID;
	private String tenantID;
	/**
	 * Read from the intent bundle before any view setup that depends on it. feedType.getValue()
	 * selects the title, the send route and what happens after a send.
	 */
	private FeedMark feedMark;
	// 系统拍照所得的文件
	private File currentCameraPhotoFile = null;
	// 选择图片后的原始图片的结果
	private Bitmap currentUploadBitmap = null;
	protected FragmentTransaction beginTransaction;
	protected EmojiView emojiView;
	RelativeLayout writefeed;
	/**
	 * Set to true by resultTask. Read by onRestart and by the draft saver so that a sent message
	 * is not kept as a draft.
	 */
	private boolean isSend = false;  //发送成功？
	private boolean isVoice = false;  // 是否是语音
	private LinearLayout ll_photo;
	private CustomGridView noScrollgridview;
	public static final int CANCEL_BITMAP = 4;
	/**
	 * Static, so every instance of this screen shares it. onCreate replaces it with a new list,
	 * and onDestroy clears it and sets it to null only when it is non-empty.
	 */
	public static ArrayList<Bitmap> listbmp;// 存储添加照片的bitmap
	public GridAdapter adapter;
	// 拍照得到的文件路径
	private String mCurrentPhotoPath;
	/**
	 * Visibility choices: isPrivate covers both the department and the leader/@ options,
	 * department_private marks the department one, and isPulic marks an explicit public pick.
	 * Together they are turned into a code only at send time.
	 */
	private boolean isPrivate = false;
	private boolean department_private = false;
	private boolean isPulic = false;
	private boolean isFromMyDaily = false;
	private LinearLayout llEmojiContiner;
	protected boolean emojiIsShowing;
	private boolean isUserInforSendFeed = false;// 从usreinformation 点会信的详情
	/**
	 * Epoch milliseconds from the bundle key "dailydate" (-1 when missing). It is formatted as
	 * yyyy-MM-dd for the summary task and for addDaily, and it is returned to the caller after the
	 * first daily report.
	 */
	private long dailyDate = 0l;
	private String dailyDateTime;
	private int screenWidth,screenHeight;
	/**
	 * Raw screen coordinates of the previous touch event, used to work out the per-move offset in
	 * the editor's touch listener.
	 */
	private int lastX,lastY;
	
	// 1:公开 2:上级/@的人 3:部门
	private int visibility=1;
	/**注册weixin'sdk's api*/
	private IWXAPI iwxapi;
	
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Shown after the send button is pressed. It is dismissed by resultTask or by the comment
	 * callback, and each of them sets it to null so the other skips it.
	 */
	private ProgressDialog sendProgressDialog;
	
	Context context;
	private MyDailyTask.AutoMakeDailyTask autoMakeDailyTask;
	
	
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById below, or every lookup would return null.
		setContentView(R.layout.write_feed_view);


		// With adjustResize the root layout shrinks while the keyboard is up. The global-layout
		// listener below relies on that height difference.
		viewSoftInput();
		tenantID =TitaApplication.getUserContext().getCurrentTenantId();
		userID=TitaApplication.getUserContext().getCurrentUserId();
		// Each creation starts with an empty picture list, because the static list may still hold
		// an earlier instance's data or be null after onDestroy.
		listbmp=new ArrayList<Bitmap>();
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		tvMsgEditText = (EditText) findViewById(R.id.msgEditText);
		btnAt = (Button) findViewById(R.id.btnAt);
		btnSend = (TextView) findViewById(R.id.btnSend);
		btnCamera = (Button) findViewById(R.id.btnCamera);
		cancelButton = (TextView)findViewById(R.id.btn_cancel_end);
		bottombar=(RelativeLayout)findViewById(R.id.bottomBar);
		privatepic=(Button)findViewById(R.id.private_pic);
		privateLeft=(ImageView)findViewById(R.id.private_left);
		textSize=(TextView)findViewById(R.id.text_size);
		writefeed=(RelativeLayout)findViewById(R.id.writefeed);
		ll_photo=(LinearLayout)findViewById(R.id.ll_photo);
		
		btnEmoji = (Button)findViewById(R.id.btnEmoji);
		// The picture row stays hidden until a picture has been decoded successfully.
		ll_photo.setVisibility(View.GONE);
		noScrollgridview=(CustomGridView)findViewById(R.id.noScrollgridview);
		jobgather=(Button)findViewById(R.id.jobgather);
		getResources().getDimension(R.dimen.dp);

		/**注册to the weixin**/
		iwxapi = WXAPIFactory.createWXAPI(this, TitaApplication.WEIXIN_KEY, true);
		iwxapi.registerApp(TitaApplication.WEIXIN_KEY);
		context=this;
		
		//表情输入
		llEmojiContiner = (LinearLayout)findViewById(R.id.ll_emoji_continer);
		// Toggles between the emoji panel and the keyboard. emojiIsShowing records which one is
		// currently active.
		btnEmoji.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				try {
					// To show the panel, the keyboard is closed first and the panel is shown 300
					// ms later. A new EmojiView bound to the editor is added only when no visible
					// one exists; otherwise the container is just shown again.
					if(!emojiIsShowing)
					{// 隐藏软键盘
						DeviceUtils.closeSoftKeyBoard(getContext(), tvMsgEditText);
						// 延迟显示表情
						new Handler().postDelayed(new Runnable() {
							
							@Override
							public void run() {
								
					            btnEmoji.setBackgroundResource(R.drawable.btn_call_keybroad);
								//显示表情
								emojiIsShowing=true;
								if(emojiView!=null&& emojiView.isVisible())
								{
									llEmojiContiner.setVisibility(View.VISIBLE);
								}else
								{
									llEmojiContiner.setVisibility(View.VISIBLE);
									//添加表情fragment
									beginTransaction = getSupportFragmentManager().beginTransaction();
									emojiView=new EmojiView();
									emojiView.setEtEmojiContent(tvMsgEditText);
									beginTransaction.add(R.id.ll_emoji_continer, emojiView);
									beginTransaction.commit();
									
								}
				                
							}
						}, 300);

					
					}else
					{
						closeEmojiView();
						DeviceUtils.getSoftKeyBoard(tvMsgEditText);
					}
				} catch (Exception e) {
				}
			}
		});
		
		

		// Send starts disabled, in a translucent variant of its colour (alpha 100 of 255). The
		// text watcher enables it once the editor has any characters.
		btnSend.setTextColor(Color.argb(100, 17, 171, 232));
		btnSend.setEnabled(false);
		
		// Tapping the editor closes the visibility popup and the emoji panel, then asks for the
		// keyboard.
		tvMsgEditText.setOnClickListener(new View.OnClickListener() {
			
			//弹键盘  关闭表情
			@Override
			public void onClick(View v) {
				

				if(popupWindow!=null&&popupWindow.isShowing())
				{
					popupWindow.dismiss();
					popupWindow=null;
				}
				closeEmojiView();
				DeviceUtils.getSoftKeyBoard(tvMsgEditText);
			}
		});

		// Updates the send button and the remaining-character counter on every edit. The limit is
		// 1000 for normal posts and 4000 when the screen is opened for my daily, the same values
		// as the LengthFilter set in getFeedMarkFromBundle. Text set by initViewByFeedMark also
		// passes through here, after isFromMyDaily has been read, so prefilled text enables send.
		tvMsgEditText.addTextChangedListener(new TextWatcher() {
			@SuppressLint("NewApi")
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				s.toString().trim().length();
				s.length();
				String str =tvMsgEditText.getText().toString().trim();
				str.length();
				if(!isFromMyDaily)
				{
				if (s.length() > 0) {
					btnSend.setTextColor(getResources().getColor(R.color.f_addtext_selector));
					btnSend.setEnabled(true);
				} else {
					btnSend.setTextColor(Color.argb(100, 17, 171, 232));
					btnSend.setEnabled(false);
				}
					// The counter shows the limit minus the length and switches to the warning
					// style once 10 or fewer characters remain. For example, 995 characters gives
					// 1000-995=5, so it shows 5 in red.
					if(1000-s.length()>10){
	                	   textSize.setText(""+(1000-s.length()));
	                	   textSize.setTextColor(Color.parseColor("#ff969696"));
	                	   textSize.setBackgroundResource(R.drawable.rounded_transparent_all);
	                 }else{
	                	   textSize.setBackgroundResource(R.drawable.rounded_transparent_all_1);
	                	   textSize.setTextColor(Color.parseColor("#ffdb1111"));
	                	   textSize.setText(""+(1000-s.length()));
	                   }
				}
				else
				{
					if(s.length() > 0) {
						btnSend.setTextColor(getResources().getColor(R.color.f_addtext_selector));
						btnSend.setEnabled(true);
					} 
					else {
						btnSend.setTextColor(Color.argb(100, 17, 171, 232));
						btnSend.setEnabled(false);
					}
					// The daily branch tests the trimmed length but shows the untrimmed remainder,
					// so a trailing space can leave the style grey while the number drops.
					if(4000-str.length()>10)
					{
						textSize.setText(""+(4000-s.length()));
	                	   textSize.setTextColor(Color.parseColor("#ff969696"));
	                	   textSize.setBackgroundResource(R.drawable.rounded_transparent_all);
					}
					else
					{
						textSize.setBackgroundResource(R.drawable.rounded_transparent_all_1);
	                	   textSize.setTextColor(Color.parseColor("#ffdb1111"));
	                	   textSize.setText(""+(4000-s.length()));
					}
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
 
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Records the touch start and end points so that a tap can be told apart from a drag. Any
		// release also closes the emoji panel.
		tvMsgEditText.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				
				 screenWidth = getResources().getDisplayMetrics().widthPixels;
				 screenHeight = getResources().getDisplayMetrics().heightPixels;
				switch (action){
				// Both pairs of coordinates start at the press point: x1/y1 for the tap test on
				// release, and lastX/lastY for the move offsets.
				case MotionEvent.ACTION_DOWN:
					lastX = (int)event.getRawX();
					lastY = (int)event.getRawY();
					x1=(int) event.getRawX();
					y1= event.getRawY();
					break;
				case MotionEvent.ACTION_MOVE:
                    // The view's bounds are offset by the finger's movement since the last event
                    // and then clamped to the screen. For example, left -20 becomes 0 and right
                    // becomes the view width.
                    int dx = (int)event.getRawX() - lastX;//偏移量   
                    int dy = (int)event.getRawY() - lastY;   
                    int left = v.getLeft() + dx;   
                    int top = v.getTop() + dy;   
                    int right  =  v.getRight() + dx;   
                    int bottom =  v.getBottom() + dy;   
 
                    if (left < 0) {   
                        left = 0;   
                        right = left + v.getWidth();   
                    }   
                    if (right > screenWidth) {   
                        right = screenWidth;   
                        left = right - v.getWidth();   
                    }   
                    if (top < 0) {   
                        top = 0;   
                        bottom = top + v.getHeight();   
                    }   
                    if (bottom > screenHeight) {   
                        bottom = screenHeight;   
                        top = bottom - v.getHeight();   
                    }   

                    
                    lastX = (int)event.getRawX();
					lastY = (int)event.getRawY();
					break;
				// If the pointer moved less than 15 px, false is returned so the EditText still
				// gets its normal click. For example, a press at (100,200) released at (108,206)
				// gives sqrt(64+36)=10, so it counts as a tap; a longer move is consumed.
				case MotionEvent.ACTION_UP:
					
					x2 = event.getRawX();
					y2 = event.getRawY();
					closeEmojiView();
					// 移动距离小于15时按点击处理，不消费事件
					if(Math.sqrt(Math.abs(x1-x2)*Math.abs(x1-x2)+Math.abs(y1-y2)*Math.abs(y1-y2))<15)
						return false;
					return true;
					
					
				}
				return false;
			}
		});
		// Runs on every layout pass. When the root view is at most 100 px taller than writefeed,
		// the keyboard counts as hidden: both popups are closed and the editor gets focus back.
		// For example, 1920 root height against 1900 gives 20, so they close; with the keyboard up
		// under adjustResize the difference is several hundred and nothing happens.
		writefeed.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {  
            @Override
            public void onGlobalLayout() {  
                //比较Activity根布局与当前布局的大小  
                int heightDiff = writefeed.getRootView().getHeight() - writefeed.getHeight();  
                if(heightDiff <= 100){  
                   //高度差不超过100时，一般为虚拟键盘隐藏
                   closePopupWindow();
                   closeJobGatherPopup();
                   setFocuse();
                }  
            }  
        });  
		// Order matters here: getFeedMarkFromBundle sets feedMark, isFromMyDaily, dailyDate and
		// isUserInforSendFeed, and initViewByFeedMark and the is_private read below use all of
		// them.
		initCancelButton();
		
		
		getFeedMarkFromBundle();
		
		initViewByFeedMark();
		setMsgEditTextEvent();
		setSendClickEvent();
		
		//初始化图片网格
		gridviewInit();
		
		// The starting choice comes from the FeedMark. In my-daily mode the chip shows the leader
		// label whatever the flag; otherwise it shows the private or public string resource.
		isPrivate = feedMark.is_private;
		
		if(isFromMyDaily)
		{
			privatepic.setText("上级");
		}else
		{
		if(isPrivate)
		{
			privatepic.setText(R.string.share_private);
		}else
		{
			privatepic.setText(R.string.share_public);
		}
		}
		  // setCompoundDrawables draws nothing unless each drawable has bounds, so both are sized
		  // to their minimum dimensions here, once, for reuse by the option handlers.
		  Drawable drawableopen = getResources().getDrawable(R.drawable.img_feed_open);
	      Drawable drawabledown= getResources().getDrawable(R.drawable.img_feed_down);
	      drawableopen.setBounds(0,0,drawableopen.getMinimumWidth(),drawableopen.getMinimumHeight());
	      drawabledown.setBounds(0,0,drawabledown.getMinimumWidth(),drawabledown.getMinimumHeight());
		// Toggles the visibility popup. When opening it, the emoji panel is closed and the
		// keyboard requested, so the layout listener above, which closes popups while the keyboard
		// is down, does not see a full-height layout.
		privatepic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(popupWindow!=null&&popupWindow.isShowing())
				{
					popupWindow.dismiss();
					popupWindow=null;
					DeviceUtils.getSoftKeyBoard(tvMsgEditText);
				}
				else
				{
					
					closeEmojiView();
					DeviceUtils.getSoftKeyBoard(tvMsgEditText);
					 
					
					View view = LayoutInflater.from(WriteFeed.this).inflate(R.layout.write_feed_power, null);
					RelativeLayout power_all = (RelativeLayout) view.findViewById(R.id.power_all);
					RelativeLayout power_depart = (RelativeLayout) view.findViewById(R.id.power_depart);
					RelativeLayout power_leader = (RelativeLayout) view.findViewById(R.id.power_leader);
					RelativeLayout layout=(RelativeLayout)view.findViewById(R.id.rl_2);
					RelativeLayout layout1=(RelativeLayout)view.findViewById(R.id.rl_1);
					RelativeLayout layout2=(RelativeLayout)view.findViewById(R.id.rl_3);
					
					ImageView img_all=(ImageView)view.findViewById(R.id.img_all);
					ImageView img_depart=(ImageView)view.findViewById(R.id.img_depart);
					ImageView img_lead=(ImageView)view.findViewById(R.id.img_lead);
					
					TextView view1=(TextView)view.findViewById(R.id.tv_all);
					TextView view2=(TextView)view.findViewById(R.id.tv_depart);
					TextView tv_lead=(TextView)view.findViewById(R.id.tv_lead);
					
					// The third option means "leader only" in my-daily mode and "only the people
					// @-mentioned" otherwise. Its icon and text are set to match.
					if(isFromMyDaily)
					{
						img_lead.setImageResource(R.drawable.img_private_leader);
						tv_lead.setText("仅上级可见");
					}else
					{
						img_lead.setImageResource(R.drawable.img_onlyat);
						tv_lead.setText("仅@的人可见");
					}
					
					
					// The current option is highlighted by comparing the chip text with the
					// literal labels that the option handlers below set.
					String str_pri=privatepic.getText().toString();
					if(str_pri.equals("公开"))
					{
						img_all.setImageResource(R.drawable.img_private_open_1);
						TextView view3=(TextView)view.findViewById(R.id.tv_all);
						view3.setTextColor(Color.parseColor("#ff20b0e9"));
					}else if(str_pri.equals("部门"))
					{
						img_depart.setImageResource(R.drawable.img_private_depart_1);
						TextView view4=(TextView)view.findViewById(R.id.tv_depart);
						view4.setTextColor(Color.parseColor("#ff20b0e9"));
					}else if(str_pri.equals("上级"))
					{
						img_lead.setImageResource(R.drawable.img_private_leade_1);
						TextView view5=(TextView)view.findViewById(R.id.tv_lead);
						view5.setTextColor(Color.parseColor("#ff20b0e9"));
					}
					else if(str_pri.equals("@人"))
					{
						img_lead.setImageResource(R.drawable.img_onlyat_1);
						TextView view5=(TextView)view.findViewById(R.id.tv_lead);
						view5.setTextColor(Color.parseColor("#ff20b0e9"));
					}
					
					// 没有部门时隐藏
			          boolean hasDepartment=TitaApplication.getCurrentUserHasDepartment();
			          if(hasDepartment)
			          {
			        	  power_depart.setVisibility(View.VISIBLE);
			          }else
			          {
			        	  power_depart.setVisibility(View.GONE);
			          }
			         
					// A full-screen popup below the bottom bar. It is not focusable, so the editor
					// keeps its input while the popup is up.
					popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
				    popupWindow.setFocusable(false);
				    popupWindow.setOutsideTouchable(true);
				    popupWindow.setAnimationStyle(R.style.AnimBottom);

					popupWindow.showAsDropDown(bottombar, 0, 0);
					popupWindow.update();

					// Public: clears both private flags and sets isPulic, which startSendMessage
					// reads for daily reports (type 7) to choose code 1.
					power_all.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							privatepic.setText("公开");
							feedMark.setIs_private(false);
							isPulic = true;
							isPrivate = false;
							department_private = false;
							privatepic.setCompoundDrawables(drawableopen, null, drawabledown, null);
							closePopupWindow();
						}
					});
					// Department: sets isPrivate and department_private, which startSendMessage
					// turns into code 3 for shares and daily reports.
					power_depart.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							privatepic.setText("部门");
							privatepic.setCompoundDrawables(drawableopen, null, drawabledown, null);
							feedMark.setIs_private(true);
							isPulic = false;
							isPrivate = true;
							department_private = true;
							closePopupWindow();
						}
					});
					// Leader/@ option: private without department, which gives code 2 at send
					// time. The assignment to visibility here is overwritten when startSendMessage
					// recomputes it.
					power_leader.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							if(isFromMyDaily)
							{
								privatepic.setText("上级");
								feedMark.setIs_private(true);
								isPulic = false;
								isPrivate = true;
								department_private = false;
								visibility=2;
							}else
							{
								feedMark.setIs_private(true);
								isPulic = false;
								isPrivate = true;
								department_private = false;
								privatepic.setText("@人");
							}
							
							privatepic.setCompoundDrawables(drawableopen, null, drawabledown, null);
							closePopupWindow();
						}
					});
				
				}
				
			}
		});
		
		
		//汇总
		jobgather.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				closeEmojiView();
				
				// Asks AutoMakeDailyTask for the summary text of dailyDateTime. The result
				// replaces the editor content, with each two-character backslash-n sequence turned
				// into a real line break, for example "a\\nb" becomes two lines. A null result
				// only shows a toast.
				autoMakeDailyTask = new MyDailyTask.AutoMakeDailyTask(tenantID, userID.toString(), dailyDateTime, 8, new MyDailyTask.OnAutoMakeDailyListener() {
					
					@Override
					public void onAutoMakeDaily(String result) {
						if(result != null ){
							tvMsgEditText.setText(result.replace("\\n", "\n"));
							EmojiHelpper.showEmoji2EditText(getContext(), tvMsgEditText);
						}else{
							toast("您还没有工作汇总！");
						}
						
					}
				});
				autoMakeDailyTask.execute();
			}
		});
		
		
		// Any time the editor gains focus, the emoji panel is hidden so the panel and the keyboard
		// are not shown together.
		tvMsgEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				if(arg1)
					closeEmojiView();
				
			}
		});
	}
	
	
	/**
	 * Makes the editor focusable again and requests focus. Called by the layout listener whenever
	 * the keyboard is judged hidden.
	 */
	private void setFocuse()
	{
		 	tvMsgEditText.setFocusable(true);
	        tvMsgEditText.setCursorVisible(true);
	        tvMsgEditText.setFocusableInTouchMode(true);
	        tvMsgEditText.requestFocus();
	}
	
	/**
	 * Sets the field to null after dismissing, so later null checks read the popup as closed and
	 * the chip toggle builds a new one.
	 */
	private void closePopupWindow()
	{
		if(popupWindow!=null&&popupWindow.isShowing())
		{
			popupWindow.dismiss();
			popupWindow=null;
		}
		
	}
	
	private void closeJobGatherPopup()
	{
		if(jobgatherPopup!=null&&jobgatherPopup.isShowing())
		{
			jobgatherPopup.dismiss();
			jobgatherPopup=null;
		}
		
	}
	/**
	 * Closes the keyboard, then finishes with the slide-out animation after 200 ms. The TimerTask
	 * runs on the Timer's own thread, not the UI thread.
	 */
	private void initCancelButton()
	{
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if (tvMsgEditText != null)
					DeviceUtils.closeSoftKeyBoard(WriteFeed.this, tvMsgEditText);
				
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					
					@Override
					public void run() {
						WriteFeed.this.finish();
						WriteFeed.this.overridePendingTransition(R.anim.activity_frombottom_in, R.anim.activity_fromtop_out);
					}
				}, 200);
			}
		});
	}
	
	/**
	 * x1/y1 hold the raw press point and x2/y2 the raw release point, used for the tap-distance
	 * test in the touch listener.
	 */
	private float  x2,y2,x1,y1;

	private void viewSoftInput() {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	@Override
	public void onRestart() {
		super.onRestart();
		if (feedMark.is_new && !isSend) {
		}
	}

	/**
	 * Releases the picture memory and stops any running share or daily task. Cancelling with true
	 * also interrupts the task's worker thread.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		this.currentCameraPhotoFile = null;
		if (this.currentUploadBitmap != null && !this.currentUploadBitmap.isRecycled())
			this.currentUploadBitmap.recycle();
		if (listbmp != null && listbmp.size() > 0) {
			listbmp.clear();
			listbmp = null;
		}

		if (this.addShareTask != null && this.addShareTask.getStatus() == AsyncTask.Status.RUNNING) {

			addShareTask.cancel(true);
			addShareTask = null;
		}

		if (addDailyTask != null && addDailyTask.getStatus() == AsyncTask.Status.RUNNING) {
			addDailyTask.cancel(true);
			addDailyTask = null;
		}
		System.gc();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (isVoice) {

		}
	}

	/**
	 * Keeps the text as a draft only for a new, unsent, non-SMS feed that has text.
	 */
	@SuppressWarnings("unused")
	private void saveCurrentMsgToDrafMsg() {
		
		if (tvMsgEditText.getText().length() > 0 && feedMark.is_new && !isSend && !feedMark.is_sms) {
			TitaApplication.getUserContext().draftMsg = tvMsgEditText.getText().toString();
			toast("已经保存为草稿");

		}
	}
	

	/**
	 * Called from resultTask, so a sent message also clears any saved draft and its private flag.
	 */
	private void resetDrafMsgEmpty() {
		TitaApplication.getUserContext().draftMsg = "";
		TitaApplication.getUserContext().draftMsgIsPrivate = false;
	}

	// 从Bundle中获取信息
	private void getFeedMarkFromBundle() {
		new Intent();
		Bundle b = getIntent().getBundleExtra("data");
		feedMark = (FeedMark) b.getSerializable("feedMark");
		
		isFromMyDaily = b.getBoolean("frommydaily",false);
		if(isFromMyDaily){
			jobgather.setVisibility(View.VISIBLE);
			btnEmoji.setVisibility(View.INVISIBLE);
			tvMsgEditText.setFilters( new InputFilter[]{ new InputFilter.LengthFilter(4000)});//设置最大长度
			textSize.setText("4000");
		}else{
			jobgather.setVisibility(View.GONE);
			btnEmoji.setVisibility(View.VISIBLE);
			tvMsgEditText.setFilters( new InputFilter[]{ new InputFilter.LengthFilter(1000)});//设置最大长度
			textSize.setText("1000");
		}
		dailyDate  = b.getLong("dailydate", -1);
		
		// DateFormat.format(Object) accepts a Long as epoch milliseconds, so the default of -1
		// formats as the last millisecond before the epoch in the device's time zone.
		dailyDateTime =format.format(dailyDate);
		
		isUserInforSendFeed =b.getBoolean(UserInfoActivity.USERINFORSENDFEED,false);
	}

	/**
	 * Back key: an open popup is closed first and the method returns without calling super. If a
	 * view has focus, the keyboard is hidden and the default handling runs; otherwise the emoji
	 * fragment is removed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if((popupWindow!=null&&popupWindow.isShowing())||(jobgatherPopup!=null&&jobgatherPopup.isShowing()))
			{
				closePopupWindow();
				closeJobGatherPopup();
				return false;
			}else{
			if (((WriteFeed.this).getCurrentFocus()) != null) {
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow((WriteFeed.this).getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);

				return super.onKeyDown(keyCode, event);
			} else if (emojiView.isAdded() || emojiView.isResumed() || emojiView.isVisible()) {
				// Removes the emoji fragment and hides its container. This back press is
				// consumed.
				beginTransaction = getSupportFragmentManager().beginTransaction();
				beginTransaction.remove(emojiView);
				beginTransaction.commit();
				llEmojiContiner.setVisibility(View.GONE);
				return true;
			}
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Acts only when the emoji fragment is visible. The container is hidden but the fragment stays
	 * attached, which the emoji button relies on to reuse it.
	 */
	private void closeEmojiView() {
		if (emojiView != null && emojiView.isVisible()) {
			llEmojiContiner.setVisibility(View.GONE);
			emojiIsShowing=false;
			btnEmoji.setBackgroundResource(R.drawable.btn_call_emoji_keybroad);
		}
	}

	/**
	 * Chooses the title and whether the visibility chip shows for each feed-type value. Mentions
	 * use the form "@[name:email]", the same form the staff picker appends.
	 */
	private void initViewByFeedMark() {

		switch (feedMark.feedType.getValue()) {

		case 1:
			// When opened from a user's profile, the title is that user's name and the editor
			// starts with a mention of them, rendered through EmojiHelpper.
			if(isUserInforSendFeed){
				txtTitle.setText(feedMark.replyToUsername);
				tvMsgEditText.setText("@[" + feedMark.replyToUsername + ":"
						+ feedMark.replyToEmail + "]");
				EmojiHelpper.showEmoji2EditText(getContext(),tvMsgEditText);
			}else
			{
				txtTitle.setText("发分享");
			}
			
			privatepic.setVisibility(View.VISIBLE);
			break;
		case 2:
			txtTitle.setText("添加进展");
			privatepic.setVisibility(View.VISIBLE);
			break;
		case 3:
			txtTitle.setText("项目动态");
			privatepic.setVisibility(View.GONE);
			break;
		case 4:
			txtTitle.setText("工作日报");
			privatepic.setVisibility(View.GONE);
			break;
		case 5:
			txtTitle.setText("沟通");
			privatepic.setVisibility(View.GONE);
			break;
		case 6:
			txtTitle.setText("反馈");
			privatepic.setVisibility(View.GONE);
			break;
		case 7:
			txtTitle.setText("写日报");
			privatepic.setVisibility(View.VISIBLE);
			// A daily report opened from my daily uses the report date as its hint. For example, a
			// dailyDate in March 2024 gives a hint built from "2024年03月05日".
			if(isFromMyDaily){
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
				Date date = new Date(dailyDate);
				tvMsgEditText.setHint(simpleDateFormat.format(date) + "日报");
			}
			break;
		case 8:
			txtTitle.setText("回复");
			privatepic.setVisibility(View.GONE);
			break;
		case 9:
			txtTitle.setText("通知开会");
			privatepic.setVisibility(View.VISIBLE);
			// Pre-fills a meeting invitation from the current user's name and the room_name in the
			// same "data" bundle.
			tvMsgEditText.setText(TitaApplication.currentUser.getName() + " 邀请您参加会议 "+getIntent().getBundleExtra("data").getString("room_name"));
			EmojiHelpper.showEmoji2EditText(getContext(),tvMsgEditText);
			break;
		}
		// privateLeft always matches the chip's visibility, so both are shown or hidden together.
		privateLeft.setVisibility(privatepic.getVisibility());

		// Puts the cursor after any prefilled text, then attaches the @ and camera handlers.
		tvMsgEditText.setSelection(tvMsgEditText.getText().length());
		setBottomBarEvent();
	}

	private AddDailyTask addDailyTask;
	private AddShareTask addShareTask;
	private SetCommentTask setCommentTask;
	private UploadPicTask uploadPicTask;
	private AddWorkShareTask addWorkShareTask;
	
	/**
	 * URLs of finished uploads in completion order. The send methods join them with commas, for
	 * example [u1,u2] becomes "u1,u2".
	 */
	private ArrayList<String> urls=new ArrayList<String>();
	/**
	 * Maps each uploaded bitmap object to its URL, so deleting a thumbnail removes exactly that
	 * picture's URL from urls.
	 */
	private HashMap<Bitmap,String> bitmapUrls=new HashMap<Bitmap,String>();
	
	/**
	 * Wraps startSendMessage; a BelrivikException is only printed, and the send button stays
	 * unclickable.
	 */
	private void sendMessage() {
	
			try {
				startSendMessage();
			} catch (BelrivikException e) {
				e.printStackTrace();
			}
	
	}
	

	
	
	
	/**add work share
	 * 
	 * @param message content message
	 * @param visibility feed's visibility
	 * @param workId id of the work
	 */
	private void addWorkFeed(String message,int visibility,String workId)
	{
		// The attachment string is built only when the grid shows pictures. It uses the same comma
		// join as addShare, addComment and addDaily, so a format change must be made in all four.
		int post_source = 1;
		String attachment_url = "";
		StringBuffer buffer=new StringBuffer();
		if(adapter.getCount()>0)
		{
			if(urls!=null&& urls.size()>0)
			{
				for(int i=0;i<urls.size();i++)
				{
					buffer.append(urls.get(i));
					if(i!=urls.size()-1)
					{
						buffer.append(",");
					}
				}
			}
			attachment_url=buffer.toString();
		}

		
		String tenantid = TitaApplication.getUserContext().getCurrentTenantId();
		String userid = TitaApplication.getUserContext().getCurrentUserId().toString();

		// The callback makes send clickable again and continues to resultTask only when the server
		// reports success.
		addWorkShareTask = new AddWorkShareTask(this , tenantid, userid, message, attachment_url, visibility, post_source, workId, new AddWorkShareTask.OnAddWorkShareListener() {
			
			@Override
			public void onAddWorkShare(Result result) {
				btnSend.setClickable(true);
				if(result.getOperation_result()){
					resultTask();
				}
			}
		});
		addWorkShareTask.execute();
	}
	
	
	private void addShare(String message,int visibility) throws BelrivikException {
		int post_source = 1;
		String attachment_url = "";
		StringBuffer buffer=new StringBuffer();
		if(adapter.getCount()>0)
		{
			if(urls!=null&& urls.size()>0)
			{
				for(int i=0;i<urls.size();i++)
				{
					buffer.append(urls.get(i));
					if(i!=urls.size()-1)
					{
						buffer.append(",");
					}
				}
			}
			attachment_url=buffer.toString();
		}

		
		
		String tenantid = TitaApplication.getUserContext().getCurrentTenantId();
		String userid = TitaApplication.getUserContext().getCurrentUserId().toString();

		// Posts the share with the visibility code computed in startSendMessage. On success,
		// resultTask broadcasts REFRESHFEEDAFTER and finishes.
		addShareTask = new AddShareTask(this, tenantid, userid, message, attachment_url, visibility, post_source, new AddShareTask.OnAddShareTaskListener() {

			@Override
			public void onAddShareTask(Result result) {
				btnSend.setClickable(true);
				if(result.getOperation_result()){
					resultTask();
				}
			}
		});

		addShareTask.execute();

	}

	
	private void addComment(String msg)  throws BelrivikException {
			String tenantId = TitaApplication.getUserContext().getCurrentTenantId();
			String userId = TitaApplication.getUserContext().getCurrentUserId().toString();

			int post_source = 1;
			int feed_type = 1;
			String attachment_url = "";
			StringBuffer buffer=new StringBuffer();
			if(adapter.getCount()>0)
			{
				if(urls!=null&& urls.size()>0)
				{
					for(int i=0;i<urls.size();i++)
					{
						buffer.append(urls.get(i));
						if(i!=urls.size()-1)
						{
							buffer.append(",");
						}
					}
				}
				attachment_url=buffer.toString();
			}

			// Comments on feedMark's feed and comment ids. Success is judged by a non-empty
			// returned comment id. The progress dialog is dismissed here in every case, since
			// resultTask is not reached on failure.
			setCommentTask = new SetCommentTask(tenantId, userId, feedMark.getFeed_id(), feedMark.getComment_id(), msg, attachment_url, feed_type, post_source, new SetCommentTask.OnSetCommentListener() {
				
				@Override
				public void onsetComment(Comment result) {
					btnSend.setClickable(true);
					if (result.getCommentid().length() > 0) {
						resultTask();
					}
					if (sendProgressDialog != null) {
						sendProgressDialog.dismiss();
						sendProgressDialog = null;
					}
				}
			});
			setCommentTask.execute();

		
		
	}
	
	/**
	 * Chooses the visibility code and the sender for each feed-type value. For example, a share
	 * with the department option gives isPrivate and department_private, so code 3. A daily report
	 * starts at 2 and drops to 1 only when the public option was picked.
	 */
	private void startSendMessage() throws BelrivikException {
		String msg = tvMsgEditText.getText().toString().trim();
		visibility =1;
		switch (feedMark.feedType.getValue()) {
		case 1:
        	if(feedMark.is_private||isPrivate)
        	{
        		if(department_private)
        		{
        			visibility=3;
        		}else
        		{
        			visibility=2;
        		}
        	}
			addShare(msg,visibility);
			
			break;
		case 2:
			if(feedMark.is_private||isPrivate)
        	{
        			visibility=2;
        	}
			break;
		case 3:
			if(feedMark.is_private)
        	{
        			visibility=2;
        	}
			addWorkFeed(msg, visibility,String.valueOf(feedMark.workId));
			break;
		case 4:
			if(feedMark.is_private||isPrivate)
			{
        			visibility=2;
        	}
			addDaily(msg,visibility);
			
			break;
		// Comment-style types pass comment_id to SetCommentTask, so null is replaced with an empty
		// string first.
		case 5:
			if (feedMark.comment_id == null) {
				feedMark.comment_id = "";
			}
			addComment(msg);
			
			break;
		case 6:
			if (feedMark.comment_id == null) {
				feedMark.comment_id = "";
			}
			addComment(msg);
			break;
		case 7:
			visibility=2;
			if(feedMark.is_private||isPrivate)
        	{
        		if(department_private)
        		{
        			visibility=3;
        		}else
        		{
        			visibility=2;
        		}
        	}else 
        	{
				if(isPulic)
				{
					visibility=1;
				}
			}
			
			addDaily(msg,visibility);
			
			break;
		case 8:
			if (feedMark.comment_id == null) {
				feedMark.comment_id = "";
			}
			addComment(msg);
			break;	
		}
	}
	/**
	 * Sends the report for dailyDate formatted as yyyy-MM-dd. The Boolean the task returns is
	 * stored in is_first before resultTask, which uses it to decide whether to finish.
	 */
	private void addDaily(String msg,int visible){
		
		
		String attachment_url = "";
		StringBuffer buffer=new StringBuffer();
		if(adapter.getCount()>0)
		{
			if(urls!=null&& urls.size()>0)
			{
				for(int i=0;i<urls.size();i++)
				{
					buffer.append(urls.get(i));
					if(i!=urls.size()-1)
					{
						buffer.append(",");
					}
				}
			}
			attachment_url=buffer.toString();
		}
		
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		new Date(dailyDate);
		String date_time = simpleDateFormat.format(dailyDate);
		
		
		String tenantid = TitaApplication.getUserContext().getCurrentTenantId();
		String userid = TitaApplication.getUserContext().getCurrentUserId().toString();
		addDailyTask = new AddDailyTask(this, tenantid, userid, msg, attachment_url, date_time,visible ,new AddDailyTask.OnAddDailyTaskListener() {
			
			// 判断第一次发送还是后续发送
			@Override
			public void onAddDaily(Boolean result) {
				btnSend.setClickable(true);
				is_first = result;
				resultTask();
			}
		});
		addDailyTask.execute();
	}

	/**
	 * Send flow: close the keyboard, strip emoji, trim. Empty text and daily reports over 4000
	 * characters are rejected with a toast. If a picture upload is still running, it is cancelled
	 * and restarted, and the message goes out in its callback; otherwise it goes out at once. Both
	 * paths show a cancelable progress dialog.
	 */
	@SuppressLint("NewApi")
	private void setSendClickEvent() {
		btnSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if (tvMsgEditText != null)
					DeviceUtils.closeSoftKeyBoard(WriteFeed.this, tvMsgEditText);

				String msg = EmojiFilter.filterEmoji(tvMsgEditText.getText().toString().trim());

				if (msg.trim().equals("")) {
					toast("内容不能为空");

				} else {
					int length = msg.length();
					System.out.println("==="+length);
					if (feedMark.getFeedType().getValue() == 7
						&& msg.length() > 4000) {
					toast("字数过多，请重试!");
				} else {

					if (uploadPicTask != null
							&& (uploadPicTask.getStatus() == AsyncTask.Status.RUNNING)) {

						uploadPicTask.cancel(true);
						uploadPicTask = null;

						// The restarted upload takes currentUploadBitmap, the most recently chosen
						// picture, and records its URL under that bitmap before sending.
						final String photoFielName = BaseUtils.getPhotoFileName();
						uploadPicTask = new UploadPicTask(new UploadPicTask.OnUploadPicListener() {

							@Override
							public void onUploadPicListener(UploadFileResult uploadFileResult) {
								if(uploadFileResult!=null)
								{
									urls.add(uploadFileResult.DfsUrl);
									bitmapUrls.put(currentUploadBitmap, uploadFileResult.DfsUrl);
									sendMessage();
									btnSend.setClickable(false);
								}

							}
						},currentUploadBitmap, photoFielName, WriteFeed.this);

						uploadPicTask.execute();

					} else {
						sendMessage();
						btnSend.setClickable(false);
					}

					sendProgressDialog = ProgressDialog.show(context, "提示",
							"正在发送数据  请稍后...", false, true);
				}
				}
			}
		});
	}

	/**
	 * The @ button opens a popup for work feeds; the option ids go to listener4. For other feeds,
	 * roles 3 and 4 go straight to the multi-select staff picker, and everyone else gets a popup
	 * that offers "all colleagues" or a picker.
	 */
	private void setBottomBarEvent() {
		btnAt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closeEmojiView();

				if(feedMark.feedType==FeedType.WorkFeed)
				{
					String camera = "@项目所有成员";  
					String pick = "@同事";  
					String task1 = "";  
					String task2 = "";  
					String task3 = ""; 
					selectPicPopupWindow=new SelectPicPopupWindow(WriteFeed.this,camera,pick,task1,task2,task3, listener4);
					//显示窗口
					selectPicPopupWindow.showAtLocation(writefeed, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					
				}else
				{
				
				if (tvMsgEditText!=null)
					DeviceUtils.closeSoftKeyBoard(WriteFeed.this, tvMsgEditText);
				
				if(TitaApplication.getUserContext().getCurrentUserRole()==4||TitaApplication.getUserContext().getCurrentUserRole()==3)
				{
					Intent intent = new Intent();
					intent.setClass(WriteFeed.this, ChooseStaffActivity.class);
					intent.putExtra(F_WorkInfoActivity.CHOOSE_ONE,false);
					startActivityForResult(intent, CHOOSE_STAFF);
				}else
				{
					String camera = "@所有同事";  
					String pick = "@同事";  
					String task1 = "";  
					String task2 = "";  
					String task3 = ""; 
					selectPicPopupWindow=new SelectPicPopupWindow(WriteFeed.this,camera,pick,task1,task2,task3, listener4);
					//显示窗口
					selectPicPopupWindow.showAtLocation(writefeed, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			}
			}
		});

		// The camera button opens a two-option popup whose clicks go to listener, which starts
		// either the camera or the gallery.
		btnCamera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DeviceUtils.closeSoftKeyBoard(WriteFeed.this, tvMsgEditText);
				String camera = "拍照";  
				String pick = "用户相册";  
				String tast1 = "";  
				String task2 = "";  
				String tas3 = ""; 
				//实例化选择图片窗口
				selectPicPopupWindow=new SelectPicPopupWindow(WriteFeed.this,camera,pick,tast1,task2,tas3, listener);
				//显示窗口
				selectPicPopupWindow.showAtLocation(btnCamera, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				selectPicPopupWindow.showAsDropDown(btnCamera);
				

			}
		});
	}
	
	
	//@使用的listener
	private SelectPicPopupWindow selectPicPopupWindow ;//弹出的更多选择框
	/**
	 * Dismisses and clears the popup before starting the camera or gallery. Taking a photo
	 * requires an SD card, because the file is written under DCIM/Camera.
	 */
	private View.OnClickListener listener =new View.OnClickListener(){  
    @Override  
	    public void onClick(View v) {  
        	switch (v.getId()) {  
	            case R.id.camera:
	        		selectPicPopupWindow.dismiss();
					selectPicPopupWindow = null;
	                if(DeviceUtils.hasSdCard())
					{
						doTakePhoto(); 
					}else
					{
						toast("没有检测到您的SD卡");
					}
	                break;  
	            case R.id.pick:
	            	selectPicPopupWindow.dismiss();
					selectPicPopupWindow = null;
					doPickPhotoFromGallery();
	            	break;  
	            
	            default:
	            	break;  
        	}    
	    }
	};
	
	/**
	 * In the @ popup, the camera id is the "everyone" option. It appends a project-members mention
	 * for work feeds, using the intent's work_name, or an all-members mention otherwise. Text over
	 * 4000 characters is rejected.
	 */
	private View.OnClickListener listener4 =new View.OnClickListener(){  
 @Override  
	    public void onClick(View v) {  
     	switch (v.getId()) {  
	           case R.id.camera: 
	        	   String str="";
	        	   if(feedMark.feedType==FeedType.WorkFeed){
						StringBuffer buffer=new StringBuffer(tvMsgEditText.getText().toString().trim());
						buffer.append("@["+(getIntent().hasExtra("work_name")?getIntent().getStringExtra("work_name"):getIntent().getStringExtra("work_name"))+":project_members"+"]");
						str=buffer.toString();
						
					}else{
						StringBuffer buffer=new StringBuffer(tvMsgEditText.getText().toString().trim());
						buffer.append("@[所有同事:all_members" +"]");
						str=buffer.toString();
					}
	        	   
	        	   int length=str.length();
	        	   System.out.println("==="+length);
	        	   if(str.length()>4000){
	             	  toast("字数已超过最大限制，请删除后再试!");
	             	  
	            	  }else{
	    	        	   tvMsgEditText.setText(str);
	    	 			tvMsgEditText.setSelection(str.length());
	    	 			EmojiHelpper.showEmoji2EditText(getContext(),tvMsgEditText);
	    	   		}
	        	   closeSelectPopupWindow();
	        	   break;
	           // The pick id opens the staff picker with CHOOSE_ONE false, so several users can
	           // come back in onActivityResult.
	           case R.id.pick:
	        		Intent intent = new Intent();
					intent.setClass(WriteFeed.this, ChooseStaffActivity.class);
					intent.putExtra(F_WorkInfoActivity.CHOOSE_ONE,false);
					startActivityForResult(intent, CHOOSE_STAFF);
					closeSelectPopupWindow();
	            	break;  
	            
	            default:
	            	closeSelectPopupWindow();
	            	break;  
     	}    
	       
	    } 

	};
	
	/**
	 * Safe to call when the popup was already dismissed and set to null by a listener.
	 */
	private void closeSelectPopupWindow()
	{
		if(selectPicPopupWindow!=null&&selectPicPopupWindow.isShowing())
		{
			selectPicPopupWindow.dismiss();
			selectPicPopupWindow=null;
		}
		
		
	}
	
	/**
	 * Dialog item 0 picks from the gallery, item 1 takes a photo when an SD card exists, and any
	 * other item closes the dialog.
	 */
	private DialogInterface.OnClickListener setOnCameraClickDialog() {

		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0)
					doPickPhotoFromGallery();
				else if (which == 1)
				{
					if(DeviceUtils.hasSdCard())
					{
						doTakePhoto();
						
					}else
					{
						toast("没有检测到您的SD卡");
					}
				}				 
				else
					dialog.dismiss();
			}
		};
	}

	private void setMsgEditTextEvent() {
		tvMsgEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
					
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}

		});
	}

	/**
	 * Only RESULT_OK results are handled; a cancelled camera, picker or zoom leaves the state
	 * unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case CANCEL_BITMAP:
				// The zoom screen returns the grid index to delete. The URL is looked up by the
				// bitmap before the bitmap is recycled and removed. For example, deleting index 1
				// of [A,B,C] with B mapped to u2 turns urls [u1,u2,u3] into [u1,u3].
				int position = data.getIntExtra("cancelposition", -1);
				if (position != -1) {
					urls.remove(bitmapUrls.remove(listbmp.get(position)));
					listbmp.get(position).recycle();
					listbmp.remove(position);
					adapter.refresh(listbmp);
				}
				break;
				
	
			case CAMERA_WITH_DATA:
				setPhotoDataFormFile();
				break;
			case CHOOSE_STAFF:
				// The staff picker returns either a list of users or, when the pick came from its
				// search list, a single user. Either way each becomes "@[name:email]" appended to
				// the trimmed text.
				boolean isfromsearchList =data.getBooleanExtra(ChooseStaffActivity.SEARCHCHOOSELIST, false);
				if(!isfromsearchList)
				{
					ArrayList<User> resultUsers = (ArrayList<User>) data.getSerializableExtra("user");
					 StringBuffer buffer=new StringBuffer(tvMsgEditText.getText().toString().trim());
					 String aString = "";
					 for(int i=0;i<resultUsers.size();i++)
					 {
						 buffer.append("@["+resultUsers.get(i).getName()+":"+resultUsers.get(i).getEmail() +"]");
						 aString=buffer.toString(); 
					 }
					
					 // The limit is 1000, or 4000 in my-daily mode. The append is rejected if the
					 // current text already reaches the limit or the result would exceed it. For
					 // example, 995 characters plus a 6-character mention gives 1001, which is
					 // rejected.
					 if(!isFromMyDaily)
					 {
							 if (tvMsgEditText.getText().toString().trim().length() >= 1000) {

								 toast("字数已超过最大限制，请删除后再试!");

							 } else {
								 int available = 1000-tvMsgEditText.getText().toString().trim().length();
								 if(aString.length()>1000){
								 
									 toast("字数已超过最大限制，请删除后再试!");
								 
								 }else{ 
									 tvMsgEditText.setText(aString);
									 tvMsgEditText.setSelection(aString.length());
									 EmojiHelpper.showEmoji2EditText(getContext(),tvMsgEditText);
								 }
							 }
					 }else
					 {
						 if (tvMsgEditText.getText().toString().trim().length() >= 4000) {

							 toast("字数已超过最大限制，请删除后再试!");

						 } else {
							 int available = 4000-tvMsgEditText.getText().toString().trim().length();
							 if(aString.length()>4000){

								 toast("字数已超过最大限制，请删除后再试!");

							 }else{ 
								 tvMsgEditText.setText(aString);
								 tvMsgEditText.setSelection(aString.length());
								 EmojiHelpper.showEmoji2EditText(getContext(),tvMsgEditText);
							 }
						 }
					 
				 }
				}else
				{
				 User currentSelectUser =  (User) data.getSerializableExtra("user");
				 StringBuffer buffer=new StringBuffer(tvMsgEditText.getText().toString().trim());
				 buffer.append("@["+currentSelectUser.getName()+":"+currentSelectUser.getEmail()+"]");
				 String aString=buffer.toString(); 
				 if(!isFromMyDaily)
				 {
						if (tvMsgEditText.getText().toString().trim().length() >= 1000) {
							
							toast("字数已超过最大限制，请删除后再试!");
							
						} else {
							int available = 1000-tvMsgEditText.getText().toString().trim().length();
							
							if(aString.length()>1000)
							{
								toast("字数已超过最大限制，请删除后再试!");
							}else
							{
								 tvMsgEditText.setText(aString);
								 tvMsgEditText.setSelection(aString.length());
								 EmojiHelpper.showEmoji2EditText(getContext(),tvMsgEditText);
							}
						}
						
				 }else
				 {
					 if (tvMsgEditText.getText().toString().trim().length()>=4000) {
							
							toast("字数已超过最大限制，请删除后再试!");
							
						} else {
							int available = 4000-tvMsgEditText.getText().toString().trim().length();
							
							if(aString.length()>4000)
							{
								toast("字数已超过最大限制，请删除后再试!");
							}else
							{
								 tvMsgEditText.setText(aString);
								 tvMsgEditText.setSelection(aString.length());
								 EmojiHelpper.showEmoji2EditText(getContext(),tvMsgEditText);
							}
						}
				 }
				}
				EmojiHelpper.showEmoji2EditText(getContext(),tvMsgEditText);
				DeviceUtils.getSoftKeyBoard(tvMsgEditText);
				break;
			case PHOTO_PICKED_WITH_DATA:
				setPhotoDataFromIntent(data);
				break;

			}

		}
	}

	/**
	 * Photos from the camera are decoded from the path stored by doTakePhoto. At most 4 pictures
	 * are kept: with 4 already listed, a toast is shown and no upload starts.
	 */
	private void setPhotoDataFormFile() {	
		// The picture is decoded from the path saved in doTakePhoto. If decoding fails, the bitmap
		// is null, ll_photo stays as it was and nothing is uploaded or listed.
		currentUploadBitmap = ImageUtils.getSmallBitmap(mCurrentPhotoPath);
		// A final copy of the bitmap lets the upload callback record its URL against the right
		// picture even if currentUploadBitmap changes before the upload finishes. A recycled copy
		// means the thumbnail was already deleted, so its URL is dropped.
		final Bitmap uploadBitmap = currentUploadBitmap;
		if(currentUploadBitmap!=null)
		{
			
			ll_photo.setVisibility(View.VISIBLE);
		}
		if(listbmp!=null&&listbmp.size()>=4)
		{
			toast("最多选择4张图片！！！");
		}else if(currentUploadBitmap!=null)
		{

			final String photoFielName = BaseUtils.getPhotoFileName();
			uploadPicTask = new UploadPicTask(new UploadPicTask.OnUploadPicListener() {

				@Override
				public void onUploadPicListener(UploadFileResult uploadFileResult) {
					
					if(uploadFileResult!=null&&!uploadBitmap.isRecycled())
					{
						//存FileUrl 后面发送的时候用
						urls.add(uploadFileResult.DfsUrl);
						bitmapUrls.put(uploadBitmap, uploadFileResult.DfsUrl);
						
						// URLs are appended in completion order. Each URL is also recorded against
						// its bitmap, so the delete button removes the right URL whatever the order.
						if(currentUploadBitmap==uploadBitmap&&uploadPicTask.getStatus()==AsyncTask.Status.RUNNING)
						{
							// 如果uploadPicTask 还没有执行完成，放弃掉
							uploadPicTask.cancel(true);
						}
					}
				}
			},currentUploadBitmap, photoFielName, WriteFeed.this);

			uploadPicTask.execute();
			
			// 加入图片列表并刷新
			listbmp.add(currentUploadBitmap);
			adapter.refresh(listbmp);              

			// An empty editor gets a default text, which also enables the send button through the
			// text watcher.
			if(tvMsgEditText.getText().toString().length()<=0)
			{
				tvMsgEditText.setText("分享了文件");
			}

		}
	}

	private void setPhotoDataFromIntent(Intent data) {
		// Gallery picks are decoded from the returned intent. A null result leaves ll_photo as it
		// was and uploads or lists nothing.
		currentUploadBitmap = ImageUtils.getSampleBitmap(data, this);
		final Bitmap uploadBitmap = currentUploadBitmap;
		if(currentUploadBitmap!=null)
		{
			
			ll_photo.setVisibility(View.VISIBLE);
		}
		if(listbmp!=null&&listbmp.size()>=4)
		{
			toast("最多选择4张图片！！！");
		}else if(currentUploadBitmap!=null)
		{
			final String photoFielName = BaseUtils.getPhotoFileName();
			uploadPicTask = new UploadPicTask(new UploadPicTask.OnUploadPicListener() {

				@Override
				public void onUploadPicListener(UploadFileResult uploadFileResult) {

					if(uploadFileResult!=null&&!uploadBitmap.isRecycled())
					{
						urls.add(uploadFileResult.DfsUrl);
						bitmapUrls.put(uploadBitmap, uploadFileResult.DfsUrl);
						if(currentUploadBitmap==uploadBitmap&&uploadPicTask.getStatus()==AsyncTask.Status.RUNNING)
						{
							// 如果uploadPicTask 还没有执行完成，放弃掉
							uploadPicTask.cancel(true);
						}
					}

				}
			},currentUploadBitmap, photoFielName, WriteFeed.this);

			uploadPicTask.execute();		
			// 加入图片列表并刷新
			if (listbmp == null || listbmp.size() <= 0) {
				listbmp = new ArrayList<Bitmap>();
			}
			listbmp.add(currentUploadBitmap);
			adapter.refresh(listbmp);
			if(tvMsgEditText.getText().toString().length()<=0)
			{
				tvMsgEditText.setText("分享了文件");
				
			}
		}
		

	}

	/**
	 * Runs after a successful send. It marks the message sent, clears the draft and hides the
	 * keyboard, then acts by feed type: shares broadcast a refresh and finish after 200 ms,
	 * project updates broadcast CHANGE and finish at once, daily reports depend on is_first, and
	 * replies open the feed detail and finish with RESULT_OK.
	 */
	private void resultTask() {
		isSend = true;
		// Only replies and conversations (feeds that are not new) show a success toast naming
		// replyToUsername.
		if (!feedMark.is_new) {

			if (isUserInforSendFeed) {
				toast("与" + feedMark.replyToUsername + "沟通成功!");
			} else {
				toast("回复" + feedMark.replyToUsername + "成功!");
			}
		} 
		resetDrafMsgEmpty();

		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(tvMsgEditText.getWindowToken(),
				InputMethodManager.HIDE_IMPLICIT_ONLY);
		Timer timer = new Timer();
		 Intent intent;
		  LocalBroadcastManager mLocalBroadcastManager;
		switch (feedMark.feedType.getValue()) {
		case 1: // 分享
			intent = new Intent(REFRESHFEEDAFTER);
            intent.putExtra("refreshfeed_after", true);
            mLocalBroadcastManager = LocalBroadcastManager.getInstance(TitaApplication.context);
            mLocalBroadcastManager.sendBroadcast(intent);
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					WriteFeed.this.finish();
					WriteFeed.this.overridePendingTransition(	R.anim.activity_frombottom_in,R.anim.activity_fromtop_out);

				}
			}, 200);
			break;

		case 3: // 项目动态

			intent = new Intent(F_WorkInfoActivity.CHANGE);
			intent.putExtra(F_WorkInfoActivity.CHANGE, 1);
			mLocalBroadcastManager = LocalBroadcastManager.getInstance(TitaApplication.context);
			mLocalBroadcastManager.sendBroadcast(intent);

			WriteFeed.this.finish();
			WriteFeed.this.overridePendingTransition(
					R.anim.activity_frombottom_in,R.anim.activity_fromtop_out);
			break;
		case 7: // 写日报
			
			// 判断第一次发送还是后续发送
			if(is_first)
			{
				is_first = false;
				Intent resultIntent = new Intent();
				resultIntent.putExtra("dailydate",dailyDate );
				setResult(Activity.RESULT_OK, resultIntent);
				finish();
				overridePendingTransition(R.anim.activity_frombottom_in,R.anim.activity_fromtop_out);
			}else
			{
				toast("今天您已经发过日报，不要重发");
				setSendClickEvent();
			}
			
			break;
		case 8:// 回复

			if (!isFromMyDaily) {
				Intent intent2 = new Intent(this, FeedDetail_New.class);
				intent2.putExtra("feed_id", feedMark.feed.feed_id);
				// Feed type 20 is passed on with showHead false so the detail screen opens in that
				// mode.
				if (feedMark.feed.feed_type == 20) {
					intent2.putExtra("feed_type", 20);
					intent2.putExtra("showHead", false);
				}
				startActivity(intent2);
			}
			 timer.schedule(new TimerTask() {
				@Override
				public void run() {
					WriteFeed.this.setResult(Activity.RESULT_OK);
					WriteFeed.this.finish();
					WriteFeed.this.overridePendingTransition(
							R.anim.activity_frombottom_in,
							R.anim.activity_fromtop_out);

				}
			}, 200);
			break;
		default:
			break;
		}
		
		
		// Reached for every feed type, so the progress dialog closes even when the screen stays
		// open.
		if (sendProgressDialog != null) {
			sendProgressDialog.dismiss();
			sendProgressDialog = null;
		}
	}
	
	/**
	 * Sends the tapped picture as PNG bytes (PNG ignores the quality argument) together with its
	 * index. The zoom screen answers with CANCEL_BITMAP and a "cancelposition" when the user
	 * deletes it.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		listbmp.get(position);
		Intent it=new Intent(this,ImgZoom.class);
		Bundle b=new Bundle();
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		listbmp.get(position).compress(Bitmap.CompressFormat.PNG, 100, baos);
		byte[] bitmapByte=baos.toByteArray();
		b.putBoolean(ISBEFORESEND, true);
		b.putByteArray(BITMAPFROMWRITE, bitmapByte);
		b.putString("imgUrl", "");
		b.putInt(POSITION, position);
		it.putExtra("data", b);
		startActivityForResult(it,CANCEL_BITMAP);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	} 
	
	/**
	 * 拍照获取图片
	 * 
	 */
	private void doTakePhoto() {
		FileUtils fileUtils = new FileUtils();
		try {
			// 保存用户的照片
			File photoDirectory = fileUtils.creatSDDir("DCIM/Camera/");
			String photoFileName = BaseUtils.getPhotoFileName();
			currentCameraPhotoFile = new File(photoDirectory,photoFileName);
			mCurrentPhotoPath = currentCameraPhotoFile.getAbsolutePath();
			// 启动相机程序来取图片
			Intent intent = DeviceUtils.getTakePickIntent(currentCameraPhotoFile);
			startActivityForResult(intent, CAMERA_WITH_DATA);

		} catch (Exception e) {
			toast("拍照初使化错误");
		}
	}

	/**
	 * 从相册取照片
	 * 
	 */
	private void doPickPhotoFromGallery() {
		try {

			Intent intent = ImageUtils.getPhotoPickIntent();
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (Exception e) {
			toast("调用拍照设备出现错误");
		}
	}

	/**
	 * The grid width is 4 × (display width / 4) in integer pixels. For example, 1080 gives 270 × 4
	 * = 1080, and 1079 gives 269 × 4 = 1076. The selector is made transparent.
	 */
	public void gridviewInit() {
		adapter = new GridAdapter(this);
		int size=4;
		ViewGroup.LayoutParams params = noScrollgridview.getLayoutParams();  
        params.width=size*(getWindowManager().getDefaultDisplay().getWidth()/4);
        noScrollgridview.setLayoutParams(params);  
		noScrollgridview.setSelector(new ColorDrawable(0));
		noScrollgridview.setAdapter(adapter);
		noScrollgridview.setOnItemClickListener(this);
	}



	/**
	 * Shows the picture thumbnails. After refresh(listbmp), arrayList_bp is the same list object
	 * as listbmp, so removals made by the delete button also shrink listbmp.
	 */
	public class GridAdapter extends BaseAdapter {
		private LayoutInflater listContainer;
		private ArrayList<Bitmap> arrayList_bp;
		private boolean shape;

		public GridAdapter() {

		}

		public GridAdapter(Context context) {
			listContainer = LayoutInflater.from(context);
			arrayList_bp = new ArrayList<Bitmap>();
		}

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		@Override
		public int getCount() {
			return arrayList_bp.size();
		}

		@Override
		public Object getItem(int arg0) {

			return arrayList_bp.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {

			return arg0;
		}

		private int selectedPosition = -1;

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		/**
		 * Stores the reference it is given rather than a copy, then asks the grid to rebind every
		 * cell.
		 */
		public void refresh(ArrayList<Bitmap> bitmaps) {
			this.arrayList_bp = bitmaps;
			notifyDataSetChanged();
		}

		@SuppressWarnings("unused")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			int sign = position;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = listContainer.inflate(R.layout.item_gridview_photo,
						null);
				holder.image = (ImageView) convertView.findViewById(R.id.img_photo);
				holder.bt = (Button) convertView.findViewById(R.id.btn_del);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (position == arrayList_bp.size()) {
				holder.bt.setVisibility(View.GONE);
				if (position == 4) {
					holder.image.setVisibility(View.GONE);
				}
			} else {
				Bitmap bm = arrayList_bp.get(position);

				// 设置想要的大小
				int newWidth = 60;
				int newHeight = 60;
				// 计算缩放比例
				float scaleWidth = ((float) newWidth) / bm.getWidth();
				float scaleHeight = ((float) newHeight) / bm.getHeight();
				// 取得想要缩放的matrix参数
				Matrix matrix = new Matrix();
				matrix.postScale(scaleWidth, scaleHeight);
				// 得到新的图片
				Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
						bm.getHeight(), matrix, true); 

				holder.image.setImageBitmap(newbm);

				// sign is the index at bind time. Every deletion calls refresh, which rebinds the
				// cells, so the indices stay current.
				holder.bt.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The URL is looked up by the bitmap object before it is recycled and
						// removed. Removing the last picture hides the whole picture row.
						String removedUrl = bitmapUrls.remove(arrayList_bp.get(sign));
						arrayList_bp.get(sign).recycle();
						arrayList_bp.remove(sign);
						if(arrayList_bp.size()<=0||arrayList_bp==null)
						{
							ll_photo.setVisibility(View.GONE);
						}
						adapter.refresh(arrayList_bp);
						if(urls!=null&&urls.size()>0)
						{
							// Removes the URL recorded for the deleted bitmap.
							urls.remove(removedUrl);
						}
					}
				});

			}

			return convertView;
		}
	}
	
	/**
	 * Holds a grid cell's thumbnail and delete button, stored as the view tag so reused cells skip
	 * findViewById.
	 */
	public class ViewHolder {
		public ImageView image;
		public Button bt;

	}
}
