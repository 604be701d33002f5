/*
 * Edits the signed-in user's daily report for the date passed in the "curdate" extra. getDate
 * starts GetMyDailyTask, and dailylistener fills in the text, the visibility label and code, and
 * the attachment rows. The visibility popup, the camera and gallery results, and each row's delete
 * area all change the shared visible and attachments fields. Each new picture is added at once
 * with empty URLs, and an UploadPicTask fills in its URLs later, matched by file name. Send works
 * only once feed_id has been loaded: it joins the dfs URLs, runs EditDailyNewTask and, on success,
 * broadcasts DAILYEDIT and closes.
 */
package com.belrivik.titamobile.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.Attachment;
import com.belrivik.sdk.tita.model.MyDailyFeed;
import com.belrivik.sdk.tita.model.UploadFileResult;
import com.belrivik.titamobile.AsyncTask.MyDailyTask;
import com.belrivik.titamobile.AsyncTask.UploadPicTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.fragment.SelectPicPopupWindow;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.utils.AsyncImageLoader;
import com.belrivik.titamobile.utils.DeviceUtils;
import com.belrivik.titamobile.utils.ImageUtils;
import com.belrivik.titamobile.utils.TextUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.codehaus.jettison.json.JSONObject;

public class DailyEditActivity extends Base {
	/**
	 * Request codes passed to startActivityForResult by listener_s and matched again in
	 * onActivityResult.
	 */
	private static final int CAMERA = 301;
	private static final int REQUEST_CODE_PICK_IMAGE = 300;

	private MyDailyTask.GetMyDailyTask getMyDailyTask;

	private RelativeLayout loading;

	/**
	 * Date string from the "curdate" extra, passed unchanged to GetMyDailyTask; without that extra
	 * no report is loaded.
	 */
	private String dateTime;
	private String tenant_id;
	private Integer user_id;

	private EditText msgEditText;
	private TextView btnSend;
	private TextView cancelButton;
	private RelativeLayout rl_private;
	private TextView tv_private_1;
	private RelativeLayout rl_divider_1;
	private LinearLayout ll_attach_layout;

	private MyDailyTask.DeleteDailyAttachTask deleteDailyAttachTask;
	/**
	 * Attachments the save will send: the loaded ones plus new pictures, minus those whose delete
	 * area was tapped. getDfsUrls reads this list, and the upload callbacks update entries in it
	 * by file name.
	 */
	private ArrayList<Attachment> attachments;

	private String fileUrl;
	private UploadPicTask task_1;
	/**
	 * Action of the local broadcast sent after a successful save, carrying the content, private,
	 * feedID and commentTotal extras.
	 */
	public static final String DAILYEDIT = "daily_edit";
	/**
	 * Visibility code sent with the save: 1 with the everyone label, 2 with the superior-only
	 * label, 3 with the department-only label. It stays 0 until a report loads or the popup sets
	 * it.
	 */
	private int visible = 0;

	private ArrayList<String> urlList = new ArrayList<String>();
	private ArrayList<String> fileDfsUrls = new ArrayList<String>();
	/**
	 * Set from the loaded report; Send does nothing while it is empty or the text "null".
	 */
	protected String feed_id;

	private int commentTotal;

	/**
	 * Loaded with the report. When above 0 it becomes the save's object id, and it makes a private
	 * report show the department label.
	 */
	private int departmentID;

	/**
	 * Non-null once a save has started; the listener sets it back to null on failure so that Send
	 * can try again.
	 */
	private MyDailyTask.EditDailyNewTask editDailyNewTask;

	/**
	 * Picture-source popup handled by listener_s; popupWindow below is the separate visibility
	 * popup handled by listener and closePopupWindow.
	 */
	private SelectPicPopupWindow selectPicPopupWindow;

	private RelativeLayout rl_dailyedit;
	private SelectPicPopupWindow popupWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.daily_edit_layout);
		overridePendingTransition(R.anim.activity_frombottom_in, 0);

		attachments = new ArrayList<Attachment>();

		fileDfsUrls = new ArrayList<String>();
		// Views and listeners are set up before getDate, because the load callback it starts
		// writes to msgEditText, tv_private_1 and ll_attach_layout.
		initView();
		initListener();
		getDate();
	}

	private void initView() {
		btnSend = (TextView) findViewById(R.id.btnSend);
		cancelButton = (TextView) findViewById(R.id.btn_cancel_end);
		msgEditText = (EditText) findViewById(R.id.msgEditText);
		rl_private = (RelativeLayout) findViewById(R.id.rl_private);
		tv_private_1 = (TextView) findViewById(R.id.tv_private_1);
		ll_attach_layout = (LinearLayout) findViewById(R.id.ll_attach_layout);
		loading = (RelativeLayout) findViewById(R.id.loading);
		rl_dailyedit = (RelativeLayout) findViewById(R.id.rl_dailyedit);
		// Tapping the background only hides the keyboard.
		rl_dailyedit.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				hidenInputSoft();
			}
		});

		rl_divider_1 = (RelativeLayout) findViewById(R.id.rl_divider_1);
		rl_divider_1.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hidenInputSoft();

				// Labels for the picture-source popup. Only the first two are non-empty, and
				// listener_s acts on the camera and pick buttons.
				String camera = "拍照";
				String pick = "用户相册";
				String tast1 = "";
				String task2 = "";
				String tas3 = "";
				selectPicPopupWindow = new SelectPicPopupWindow(
						DailyEditActivity.this, camera, pick, tast1, task2,
						tas3, listener_s);
				selectPicPopupWindow.showAtLocation(
						DailyEditActivity.this.rl_divider_1,
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
						0);
				selectPicPopupWindow
						.showAsDropDown(DailyEditActivity.this.rl_divider_1);
			}
		});
	}

	/**
	 * Reads the tenant and user from the app's user context. Only if "curdate" is present does it
	 * start loading that day's report, with the current user as both requester and target.
	 */
	private void getDate() {
		boolean flag = getIntent().hasExtra("curdate");
		this.tenant_id = TitaApplication.getUserContext().getCurrentTenantId();
		user_id = TitaApplication.getUserContext().getCurrentUserId();

		String to_userid = user_id.toString();
		if (flag) {
			this.dateTime = this.getIntent().getStringExtra("curdate");

			this.getMyDailyTask = new MyDailyTask.GetMyDailyTask(
					this,
					this.dailylistener,
					this.tenant_id,
					user_id.toString(),
					to_userid, this.dateTime);
			this.getMyDailyTask.execute(new Void[0]);
		}

	}

	/**
	 * Fills the editor from the loaded report. A null result or an empty feed id leaves the screen
	 * blank and feed_id unset, so Send stays inert.
	 */
	MyDailyTask.OnGetMyDailyListener dailylistener = new MyDailyTask.OnGetMyDailyListener() {
		public void onGetMyDaily(MyDailyFeed result) {
			if ((result == null) || (result.getFeed_id() == null)
					|| (result.getFeed_id().equals("")))
				return;

			result.getDailyId();
			feed_id = result.getFeed_id();
			commentTotal = result.getComment_total();
			result.getAttachment();
			result.getPlan_table_id();
			departmentID = result.getDepartmentID();
			msgEditText.setText(TextUtil.formatText(result.getContent()));
			boolean isprivate = result.getIs_private();
			// A private report with a department id above 0 maps to code 3, other private reports
			// to 2, and public ones to 1. For example, is_private true and departmentID 5 give the
			// department label and visible 3.
			if (isprivate) {
				if (result.getDepartmentID() > 0) {
					tv_private_1.setText("仅部门可见");
					visible = 3;
				} else {
					tv_private_1.setText("仅上级可见");
					visible = 2;
				}
			} else {
				tv_private_1.setText("所有人可见");
				visible = 1;
			}

			// Only the rows are cleared here; the attachments list is only ever appended to.
			ll_attach_layout.removeAllViews();

			if ((result == null) || (result.getAttachment() == null)
					|| (result.getAttachment().length <= 0))
				return;

			// Each loaded attachment goes into attachments, its dfs URL goes into fileDfsUrls, and
			// it gets its own row.
			for (int i = 0; i < result.getAttachment().length; i++) {
				attachments.add(result.getAttachment()[i]);
				String imgUrl = result.getAttachment()[i].getDfs_url();
				fileDfsUrls.add(imgUrl);
				Attachment att = result.getAttachment()[i];
				addAttachView(att, ll_attach_layout);
			}

		}

	};

	/**
	 * Inflates one daily_attach_item row for an attachment and wires its cancel area to remove
	 * both the row and the attachment. It then picks a thumbnail and appends the row with the name
	 * and size.
	 */
	@SuppressLint({ "CutPasteId", "DefaultLocale" })
	private void addAttachView(final Attachment attachment,
			final LinearLayout layout) {
		View view = RelativeLayout.inflate(this, R.layout.daily_attach_item,
				null);
		ImageView daily_att_pic = (ImageView) view
				.findViewById(R.id.doc_pic);
		TextView daily_att_name = (TextView) view
				.findViewById(R.id.doc_name);
		TextView daily_att_size = (TextView) view
				.findViewById(R.id.doc_size);
		TextView deleteText = (TextView) view.findViewById(R.id.tv_att_delet);
		LinearLayout docWrap = (LinearLayout) view.findViewById(R.id.doc_wrap);
		TextView deleteView = (TextView) view.findViewById(R.id.tv_att_delet);
		LinearLayout ll_cancel = (LinearLayout) view
				.findViewById(R.id.ll_cancel);
		View divider = view.findViewById(R.id.dailyedit_divider);

		ll_cancel.setVisibility(View.VISIBLE);
		ll_cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				TitaApplication.getUserContext().getCurrentUserId();
				TitaApplication.getUserContext().getCurrentTenantId();
				layout.removeView(view);
				// The attachment shown by this view is removed from the list that is sent.
				for (int i = 0; i < attachments.size(); i++) {
					// Matched by reference, so only this exact Attachment object is removed, even
					// if another has the same file name.
					if (attachments.get(i) == attachment) {
						attachments.remove(i);
						break;
					}
				}

			}

		});

		int fileType = attachment.getFile_type();
		String imgUrl = attachment.getSmall_image_url();
		
		// File types 1, 11, 12 and 13 are shown as pictures. The small image URL is downloaded
		// when present; otherwise the in-memory photo of a new picture is used. A failed download
		// falls back to TitaApplication.defaultBitmap.
		if ((fileType == 1) || (fileType == 11) || (fileType == 12)
				|| (fileType == 13)) {
			if ((imgUrl == null) || (imgUrl.equals(""))) {
				if (attachment.getPhoto() != null) {
					daily_att_pic.setImageBitmap(ImageUtils.getRoundedCornerBitmap(attachment.getPhoto(), 7.0F));
				}
			} else {
				TitaApplication.loader.downloadImage(imgUrl, true, new AsyncImageLoader.ImageCallback() {
					public void onImageLoaded(Bitmap bitmap, String imageUrl) {
						if (bitmap != null){
							daily_att_pic.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bitmap, 7.0F));
						}
						else{
							daily_att_pic.setImageBitmap(ImageUtils.getRoundedCornerBitmap(TitaApplication.defaultBitmap,7.0F));
						}
					}
				});
			}
		} else {
			String fileName = attachment.getFile_name();
			// The extension is the lowercased text after the last dot, e.g. "Plan.DOCX" gives
			// "docx". A name without a dot gives the whole name, since lastIndexOf returns -1 and
			// -1 + 1 is 0.
			String nameString = fileName.substring(fileName.lastIndexOf(".") + 1,fileName.length()).toLowerCase();
			int attType = ImageUtils.getAttName(nameString);

			// ImageUtils.getAttName groups the extension into 1 to 3 for an icon, and any other
			// group gets the generic file drawable. Without a small image URL, only an in-memory
			// photo is shown, and otherwise the view keeps its layout default.
			if ((imgUrl != null) && (!(imgUrl.equals("")))) {
				switch (attType) {
				case 1:
					ImageUtils.setImage_1(nameString, daily_att_pic);
					break;
				case 2:
					ImageUtils.setImage_2(nameString, daily_att_pic);
					break;
				case 3:
					ImageUtils.setImage_3(nameString, daily_att_pic);
					break;
				default:
					daily_att_pic.setImageResource(R.drawable.file);
				}
			} else if (attachment.getPhoto() != null) {
				daily_att_pic.setImageBitmap(ImageUtils.getRoundedCornerBitmap(attachment.getPhoto(), 7.0F));
			}
		}

		String fileName = attachment.getFile_name();
		String size = String.valueOf(attachment.getSize());
		daily_att_name.setText(fileName);
		// The size is shown as given with a KB suffix, e.g. 120 becomes "(120 KB) ".
		daily_att_size.setText("(" + size + " KB) ");
		layout.addView(view);
	}

	/**
	 * Joins the dfs URLs of all current attachments with commas, for example "a,b,c". An
	 * attachment whose upload has not returned yet still holds "" and is left out. An empty or
	 * null list returns "".
	 */
	private String getDfsUrls() {
		StringBuffer buffer = new StringBuffer();
		String str = "";
		if ((this.attachments != null) && (this.attachments.size() > 0)) {
			for (int i = 0; i < this.attachments.size(); i++) {
				Attachment attachment = this.attachments.get(i);
				String url = attachment.getDfs_url();
				if (TextUtils.isEmpty(url))
					continue;
				if (buffer.length() > 0) {
					buffer.append(",");
				}
				buffer.append(url);
			}
			str = buffer.toString();
		}
		return str;
	}

	/**
	 * Wires the Send, Cancel and visibility-row buttons.
	 */
	private void initListener() {
		this.btnSend.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				hidenInputSoft();
				if ((TextUtils.isEmpty(feed_id))
						|| (feed_id.equals("null")))
					return;
				fileUrl = getDfsUrls();
				String object_id;
				// The object id is the department id when one is set, otherwise the feed id; e.g.
				// departmentID 0 and feed_id "f1" send "f1".
				if (departmentID > 0) {
					object_id = String.valueOf(departmentID);
				} else {
					object_id = feed_id;
				}

				String productID;
				if (visible == 3) {
					productID = String.valueOf(departmentID);
				}

				// The task is created only once and is cleared when a save fails, so later taps
				// send nothing unless the previous save failed.
				if (editDailyNewTask == null) {
					editDailyNewTask = new MyDailyTask.EditDailyNewTask(
							DailyEditActivity.this,
							new MyDailyTask.OnEditDailyNewListener() {
								// A null result or a false operation_result clears the task so the
								// next tap can retry. On success, the edited values are broadcast
								// and the screen closes with the top-out animation.
								public void onEditDailyNew(JSONObject result) {
									if ((result == null)
											|| (!(result
													.optBoolean("operation_result")))) {
										editDailyNewTask = null;
										return;
									}

									toast("编辑日报成功！");
									Intent intent = new Intent(
											DailyEditActivity.DAILYEDIT);
									// The content is trimmed the same way as the text that was
									// sent, so receivers get what was saved.
									intent.putExtra("content", msgEditText
											.getText().toString().trim());
									intent.putExtra("private", tv_private_1
											.getText());
									intent.putExtra("feedID", feed_id);
									intent.putExtra("commentTotal",
											commentTotal);
									LocalBroadcastManager.getInstance(
											TitaApplication.context)
											.sendBroadcast(intent);
									DailyEditActivity.this.finish();
									DailyEditActivity.this.overridePendingTransition(
											0, R.anim.activity_fromtop_out);
								}
							}, DailyEditActivity.this.tenant_id,
							DailyEditActivity.this.user_id,
							DailyEditActivity.this.feed_id,
							DailyEditActivity.this.msgEditText.getText()
									.toString().trim(),
							DailyEditActivity.this.fileUrl, object_id,
							DailyEditActivity.this.visible);
					DailyEditActivity.this.editDailyNewTask
							.execute(new Void[0]);
				}
			}
		});

		// Closes without saving; the running tasks are cancelled in onDestroy.
		this.cancelButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				hidenInputSoft();
				if (DailyEditActivity.this.msgEditText != null) {
					DeviceUtils
							.closeSoftKeyBoard(DailyEditActivity.this,
									DailyEditActivity.this.msgEditText);
				}
				DailyEditActivity.this.finish();
				DailyEditActivity.this
						.overridePendingTransition(
								0,
								R.anim.activity_fromtop_out);
			}
		});

		this.rl_private.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hidenInputSoft();

				// The camera slot carries the superior-only option and the tasktoplan slot the
				// department-only option, which stays empty unless the current user has a
				// department. listener maps each button id to its code.
				String camera = "仅上级可见";
				String pick = "";
				String taskdeliver = "所有人可见";
				String taskedit = "";

				String tasktoplan = "";
				if (TitaApplication.getCurrentUserHasDepartment()) {
					tasktoplan = "仅部门可见";
				}

				popupWindow = new SelectPicPopupWindow(
						DailyEditActivity.this, camera, pick, tasktoplan,
						taskdeliver, taskedit, listener);
				popupWindow
						.showAtLocation(
								DailyEditActivity.this
										.findViewById(R.id.rl_dailyedit),
								Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
	}

	/**
	 * Decodes an image from a content URI in two passes: first only the bounds, then the pixels
	 * with a power-of-two sample size. For example, a 4000x3000 image with size 1000 gives ratio 4
	 * and inSampleSize 4, about 1000x750. It returns null when the bounds cannot be read or the
	 * stream cannot be opened.
	 */
	public Bitmap getThumbnail(Uri uri, int size) {

		InputStream input = null;
		Bitmap scaleBitmap = null;
		try {
			input = this.getContentResolver().openInputStream(uri);// 先获取原大小
			BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
			onlyBoundsOptions.inJustDecodeBounds = true;
			onlyBoundsOptions.inDither = true;// optional

			onlyBoundsOptions.inPreferredConfig = Bitmap.Config.ARGB_8888; // optional
			BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
			input.close();
			int originalWidth = onlyBoundsOptions.outWidth;
			int originalHeight = onlyBoundsOptions.outHeight;
			// Bounds of -1 mean the stream could not be decoded as an image.
			if ((originalWidth == -1) || (originalHeight == -1))
				return null;

			int max = originalHeight > originalWidth ? originalHeight
					: originalWidth;

			double ratio = max > size ? (max / size) : 1.0;

			BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
			bitmapOptions.inSampleSize = getPowerOfTwoForSampleRatio(ratio);
			bitmapOptions.inDither = true; // optional
			bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;// optional

			// The stream is opened again because the bounds-only decode has already read the first
			// one.
			input = this.getContentResolver().openInputStream(uri);
			scaleBitmap = BitmapFactory.decodeStream(input, null, bitmapOptions);

			input.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return scaleBitmap;

	}

	/**
	 * 取不大于缩放比例的最大 2 的幂作为采样率，最小为 1。
	 */
	private int getPowerOfTwoForSampleRatio(double ratio) {
		// For example, 6.7 floors to 6 and gives 4, while 0.5 floors to 0, so highestOneBit
		// returns 0 and the method returns 1.
		int k = Integer.highestOneBit((int) Math.floor(ratio));
		if (k == 0)
			return 1;
		else
			return k;
	}

	/**
	 * Handles only the visibility popup; clearing the reference means a new popup is built on the
	 * next tap.
	 */
	private void closePopupWindow() {
		if ((this.popupWindow == null) || (!(this.popupWindow.isShowing())))
			return;
		this.popupWindow.dismiss();
		this.popupWindow = null;
	}

	/**
	 * Cancels the load, delete and save tasks only while they are still running; finished tasks
	 * are left alone.
	 */
	protected void onDestroy() {
		super.onDestroy();

		if ((this.getMyDailyTask != null)
				&& (this.getMyDailyTask.getStatus() == AsyncTask.Status.RUNNING)) {
			this.getMyDailyTask.cancel(true);
			this.getMyDailyTask = null;
		}

		if ((this.deleteDailyAttachTask != null)
				&& (this.deleteDailyAttachTask.getStatus() == AsyncTask.Status.RUNNING)) {
			this.deleteDailyAttachTask.cancel(true);
			this.deleteDailyAttachTask = null;
		}

		if ((this.editDailyNewTask != null)
				&& (this.editDailyNewTask.getStatus() == AsyncTask.Status.RUNNING)) {
			this.editDailyNewTask.cancel(true);
			this.editDailyNewTask = null;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Cancelled pickers and cameras are ignored.
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		case CAMERA:
			if (data != null) {
				// The camera's bitmap from the "data" extra is saved as a JPEG under DCIM/Camera
				// on external storage, named by a yyyyMMdd_hhmmss timestamp. Nothing is added when
				// storage is not mounted.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {

					loading.setVisibility(View.GONE);
					DateFormat format1 = new DateFormat();
					String s = format1.format("yyyyMMdd_hhmmss",
							Calendar.getInstance(Locale.CHINA))
							+ ".jpg";
					Bitmap bitmap = (Bitmap) data.getParcelableExtra("data");

					FileOutputStream outStream = null;
					File file = new File(Environment
							.getExternalStorageDirectory() + "/DCIM/Camera");
					file.mkdirs();

					String filename = file.getPath() + "/" + s;
					try {
						outStream = new FileOutputStream(filename);
						if (bitmap != null) {
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
									outStream);
							// The attachment starts with empty URLs, so getDfsUrls skips it until
							// its upload returns.
							final Attachment attachment = new Attachment();
							attachment.setFile_name(s);
							attachment.setClient_url("");
							attachment.setDfs_url("");
							attachment.setDownload_url("");
							attachment.setSmall_image_url("");
							attachment.setPhoto(bitmap);

							addAttachView(attachment, ll_attach_layout);
							attachments.add(attachment);
							// The upload callback finds the attachment by its timestamp file name
							// and stops at the first match. If the attachment was deleted in the
							// meantime, nothing is updated.
							task_1 = new UploadPicTask(
									new UploadPicTask.OnUploadPicListener() {

										@Override
										public void onUploadPicListener(
												UploadFileResult uploadFileResult) {
											if (uploadFileResult != null) {
												for (Attachment attach : attachments) {
													if (attach
															.getFile_name()
															.equals(s)) {
														attach.setClient_url(uploadFileResult
																.getClientUrl());
														attach.setDfs_url(uploadFileResult
																.getDfsUrl());
														attach.setDownload_url(uploadFileResult
																.getDownloadUrl());
														return;
													}
												}
											}
										}
									}, bitmap, filename, this);
							task_1.execute(new Void[] { null, null });
						}

					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} finally {
						if (outStream != null) {
							try {
								outStream.flush();
								outStream.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}

			}
			break;
		case REQUEST_CODE_PICK_IMAGE:
			if (data != null) {
				loading.setVisibility(View.GONE);

				DateFormat format = new DateFormat();
				String s = format.format("yyyyMMdd_hhmmss",
						Calendar.getInstance(Locale.CHINA)) + ".jpg";
				// The gallery image is decoded through ImageUtils.getSampleBitmap; a null bitmap
				// adds no row and starts no upload.
				Bitmap bitmap = ImageUtils.getSampleBitmap(data, this, s);
				if (bitmap != null) {
					final Attachment attachment = new Attachment();
					attachment.setFile_name(s);
					attachment.setClient_url("");
					attachment.setDfs_url("");
					attachment.setDownload_url("");
					attachment.setSmall_image_url("");
					attachment.setPhoto(bitmap);

					addAttachView(attachment, ll_attach_layout);

					attachments.add(attachment);

					// As in the camera branch, the callback fills in the URLs of the first
					// attachment whose file name equals s.
					task_1 = new UploadPicTask(new UploadPicTask.OnUploadPicListener() {

						@Override
						public void onUploadPicListener(
								UploadFileResult uploadFileResult) {
							if (uploadFileResult != null) {
								for (Attachment attach : attachments) {
									if (attach.getFile_name().equals(s)) {
										attach.setClient_url(uploadFileResult
												.getClientUrl());
										attach.setDfs_url(uploadFileResult
												.getDfsUrl());
										attach.setDownload_url(uploadFileResult
												.getDownloadUrl());
										break;
									}
								}
							}
						}
					}, bitmap, s, this);
					task_1.execute(new Void[] { null, null });
				}

			}
			break;
		default:
			break;
		}

	}

	private void hidenInputSoft() {
		// Hiding the keyboard needs a focused view's window token. With HIDE_NOT_ALWAYS, a
		// keyboard opened explicitly stays up.
		if (getCurrentFocus() != null) {
			((InputMethodManager) this
					.getSystemService("input_method"))
					.hideSoftInputFromWindow(
							getCurrentFocus()
									.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

		}
	}

	/**
	 * The pick button opens the gallery and the camera button opens the camera; each dismisses the
	 * popup and clears its reference. Results come back to onActivityResult with the matching
	 * request code.
	 */
	private OnClickListener listener_s = new OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.pick:
				Intent intent2 = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent2.setType("image/*");

				startActivityForResult(intent2, REQUEST_CODE_PICK_IMAGE);

				selectPicPopupWindow.dismiss();
				selectPicPopupWindow = null;
				break;
			case R.id.camera:

				selectPicPopupWindow.dismiss();
				selectPicPopupWindow = null;

				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(intent, CAMERA);
				break;
			default:
				break;
			}

		}

	};
	
    /**
     * Maps the visibility popup's buttons to a label and a code. A button with any other id
     * changes nothing.
     */
    private OnClickListener listener = new OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.tasktoplan:
                DailyEditActivity.this.tv_private_1.setText("仅部门可见");
                DailyEditActivity.this.visible = 3;
                break;

            case R.id.taskdeliver:
                DailyEditActivity.this.tv_private_1.setText("所有人可见");
                DailyEditActivity.this.visible = 1;
                break;

            case R.id.camera:
                DailyEditActivity.this.tv_private_1.setText("仅上级可见");
                DailyEditActivity.this.visible = 2;
                break;
            }
            // The popup closes after every click, whichever button was tapped.
            DailyEditActivity.this.closePopupWindow();
        }

    };

}
