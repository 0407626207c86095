/*
 * Shows the PDF files found in the app's PDF save folder, opens a tapped file in an outside
 * viewer, and in an edit mode lets the user select files to delete them or share exactly one.
 * Scanning, select-all, counting the selection and deleting each run on a new thread and report
 * back to mHandler by message code, and the handler updates the adapter, title and bottom buttons.
 * mPdfLists is shared by those threads and the screen: the adapter is built on it, and list
 * positions index straight into it. Delete and share act on mSelectFileNodes, the selection as
 * last counted, not on the live flags.
 */
package com.valsadex.bkCamera.uirelated.pdfmake;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valsadex.bkCamera.logicrelated.fileacceptandoperation.bean.FileNode;
import com.valsadex.bkCamera.logicrelated.fileacceptandoperation.datasource.ComparatorFile;
import com.valsadex.bkCamera.uirelated.base.BaseActivity;
import com.valsadex.bkCamera.uirelated.filenodeopen.FileNodeOpenInstance;
import com.valsadex.bkCamera.uirelated.other.AppPathInfo;
import com.valsadex.bkCamera.uirelated.other.Language.Strings;
import com.valsadex.bkCamera.uirelated.other.MainFrameHandleInstance;
import com.valsadex.bkCamera.uirelated.other.function.AdapterType;
import com.valsadex.bkCamera.uirelated.other.valsadexUtil.AppSrceenInfo;
import com.valsadex.bkCamera.uirelated.other.valsadexUtil.Constant;
import com.valsadex.bkCamera.uirelated.other.valsadexUtil.FileUtil;
import com.valsadex.bkCamera.uirelated.other.valsadexUtil.SystemUtil;
import com.valsadex.bkCamera.uirelated.other.valsadexUtil.UtilTools;
import com.valsadex.bkCamera.uirelated.other.logmanage.LogWD;
import com.valsadex.bkCamera.uirelated.pdfmake.adapter.PDFFileListAdapter;
import com.valsadex.usee_endscop_sh.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * PDF文件管理界面
 */
public class PDFFileManagerActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{

	// 界面控件

	private ListView mListView;// 文件列表

	private TextView mTopTitle;
	private ImageView mTopEdit;
	private TextView mLeftSelect;
	private ImageView mTopBack;
	private TextView mRightCancel;

	private LinearLayout mBottomShare;
	private LinearLayout mBottomDelete;
	private RelativeLayout mBottomLayout;

	protected LinearLayout mNoDataSaved;
	protected TextView mNoDataSavedText;

	protected LinearLayout mTopBar;

	// 文件数据
	protected List<FileNode> mPdfLists = new ArrayList<>();// PDF生成后的文件目录
	/**
	 * Created only once a scan finds at least one file, so it stays null for an empty folder; most
	 * callers check for null for that reason.
	 */
	private PDFFileListAdapter mPdfFileListAdapter;// PDF查看list适配器
	/**
	 * Stays null until the first REFLASH_BOTTOM_STATUS_PAGE message arrives, and is then replaced
	 * whole by each new count; the delete and share buttons read it, not the nodes' flags.
	 */
	protected List<FileNode> mSelectFileNodes;//需要删除获取分享的文件

	// 消息类型
	private static final int ACCEPT_PDF_LIST_FINISH = 0;// 获取PDF文件列表完毕
	private static final int REFLASH_ADAPTER = 1;// 刷新适配器
	/**
	 * REFLASH_BOTTOM_STATUS only starts a background count; REFLASH_BOTTOM_STATUS_PAGE carries
	 * that count's result back to the main thread.
	 */
	private static final int REFLASH_BOTTOM_STATUS = 2;
	private static final int REFLASH_BOTTOM_STATUS_PAGE = 3;
	private static final int REFLASH_DELETE_FINISH = 4;
	/**
	 * Built while the activity is constructed on the main thread, so its messages are handled
	 * there even when background threads send them; dispatchMessage is overridden, so every
	 * message is routed here by its what code.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what){

				case ACCEPT_PDF_LIST_FINISH:
					MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
					reflashView2AcceptList();
					break;

				case REFLASH_ADAPTER:
					if (null != mPdfFileListAdapter) {
						mPdfFileListAdapter.notifyDataSetChanged();
					}
					break;

				case REFLASH_BOTTOM_STATUS:
					// Does not touch the buttons itself: acceptSelectPdf2Thread gathers the
					// selected nodes off the main thread and sends them back as
					// REFLASH_BOTTOM_STATUS_PAGE.
					acceptSelectPdf2Thread();
					break;

				case REFLASH_BOTTOM_STATUS_PAGE:
					mSelectFileNodes = (List<FileNode>) msg.obj;
					mTopTitle.setText(String.format(Strings.getString(R.string.File_Show_Manager_Title_Select, PDFFileManagerActivity.this), mSelectFileNodes.size()));
					// Button rule by count: with none selected, both buttons are off. With two or
					// more, only delete is on, because sharing takes a single path. With exactly
					// one, both are on.
					if (mSelectFileNodes.size()==0){
						mBottomDelete.setSelected(false);
						mBottomShare.setSelected(false);
						mBottomDelete.setEnabled(false);
						mBottomShare.setEnabled(false);
					} else if (mSelectFileNodes.size()>1){
						mBottomDelete.setSelected(true);
						mBottomShare.setSelected(false);
						mBottomDelete.setEnabled(true);
						mBottomShare.setEnabled(false);
					} else {
						mBottomDelete.setSelected(true);
						mBottomShare.setSelected(true);
						mBottomDelete.setEnabled(true);
						mBottomShare.setEnabled(true);
					}
					break;

				case REFLASH_DELETE_FINISH:
					MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
					if (null != mPdfFileListAdapter) {
						// Deletion pruned mPdfLists in place, and the list is handed back before
						// redrawing; if nothing is left, the no-data panel is shown over the list.
						mPdfFileListAdapter.setmFileList(mPdfLists);
						mPdfFileListAdapter.notifyDataSetChanged();
					}
					if (mPdfLists.size()==0){
						mNoDataSaved.setVisibility(View.VISIBLE);
					}
					UtilTools.showToast(PDFFileManagerActivity.this, Strings.getString(R.string.File_Manager_Delete_Successfully, PDFFileManagerActivity.this));
					break;

			}
		}

	};


	/***************************************************************************************************************************************************************/
	/******************************************************************************** 生命周期  *********************************************************************/
	/***************************************************************************************************************************************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pdf_file_manager);
		SystemUtil.setStatusBarColor(this);
		// Order matters: initView must run first because initData and initListener use the view
		// fields it fills, and initData starts the file scan.
		setPhoneOrLand();
		initView();
		initData();
		initListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode){

			case KeyEvent.KEYCODE_BACK:
				// In edit mode the first back press only leaves edit mode; a second press closes
				// the screen.
				if ((null != mPdfFileListAdapter) && mPdfFileListAdapter.ismIsEditMode()){
					exitEditMode();
				} else {
					finish();
				}
				break;

			default:
				return super.onKeyDown(keyCode, event);

		}
		// Returning true consumes the back key, so the default handling does not also finish the
		// activity after exitEditMode.
		return true;
	}

	/***************************************************************************************************************************************************************/
	private void initView(){

		// find view
		mTopBar = findViewById(R.id.pdf_file_manager_top_bar);

		mTopBack = findViewById(R.id.app_topbar_left_image);
		mTopEdit = findViewById(R.id.app_topbar_right_image);

		mTopTitle = findViewById(R.id.app_topbar_center_text);
		mLeftSelect = findViewById(R.id.app_topbar_left_text);
		mRightCancel = findViewById(R.id.app_topbar_right_text);

		mBottomLayout = findViewById(R.id.file_manager_bottom);
		// The delete and share bar stays hidden until joinEditMode shows it.
		mBottomLayout.setVisibility(View.GONE);

		mBottomDelete = findViewById(R.id.file_bottom_delete);
		mBottomShare = findViewById(R.id.file_bottom_share);

		mNoDataSaved = findViewById(R.id.file_manager_no_data_saved);
		mNoDataSavedText = findViewById(R.id.file_manager_no_data_saved_text);
		mNoDataSavedText.setText(Strings.getString(R.string.PDF_Show_History_No_Pdf, this));

		mListView = findViewById(R.id.file_list_lv);
	}

	private void initData(){

		mTopBar.setBackgroundColor(getResources().getColor(R.color.appwhite));

		mTopTitle.setTextColor(getResources().getColor(R.color.appblack));
		mTopTitle.setVisibility(View.VISIBLE);
		mTopBack.setImageResource(R.drawable.ic_app_back_black);
		mTopBack.setVisibility(View.VISIBLE);
		findViewById(R.id.app_bottom_line).setVisibility(View.INVISIBLE);
		mTopEdit.setImageResource(R.drawable.ic_album_selectall_icon);
		mTopEdit.setVisibility(View.GONE);

		mTopTitle.setText(Strings.getString(R.string.PDF_Show_History, this));

		// The progress dialog shown here is hidden by ACCEPT_PDF_LIST_FINISH, which acceptPdfFiles
		// sends both when the folder cannot be listed and after a normal scan.
		MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
		acceptPdfFiles();
	}

	// 获取本地pdf文件
	private void acceptPdfFiles() {
		new Thread(){

			@Override
			public void run() {
				// The shared list is emptied before rescanning, so a scan never adds nodes twice.
				mPdfLists.clear();
				File file = new File(AppPathInfo.getSavePdfPath());
				File[] listFiles = file.listFiles();
				// listFiles gives null when the path is not a readable directory; the finish
				// message is still sent, so the dialog closes and the no-data panel appears.
				if (listFiles == null) {
					mHandler.sendEmptyMessage(ACCEPT_PDF_LIST_FINISH);
					return;
				}
				for (File file2 : listFiles) {
					// Only names ending in Constant.SAVE_PDF_SUFFIX are kept; endsWith is
					// case-sensitive, so a name whose ending differs only in letter case is
					// skipped.
					if (file2.getName().endsWith(Constant.SAVE_PDF_SUFFIX)) {
						FileNode node = new FileNode();
						node.setmFileName(file2.getName());
						node.setmFilePath(file2.getPath());
						node.setmFileCreateTime(file2.lastModified());
						node.setmFileIsSelected(false);
						node.setmFileTypeMarked(AdapterType.getFileTypeMarked(UtilTools.getFileTypeFromName(file2.getName())));
						// The formatted time string is reused to compute the node's time tag, so
						// both come from the same lastModified value.
						String fileTime = UtilTools.getTimeFromLong(file2.lastModified());
						node.setmFileTime(fileTime);
						node.setTimtTag(UtilTools.getTimeTag(fileTime));
						node.setmFileSize(UtilTools.FormetFileSize("" + file2.length()));
						node.setmFileSizeLong("" + file2.length());
						node.setmFileIsSelected(false);
						mPdfLists.add(node);
					}
				}
				// 用时间对列表进行排序
				Collections.sort(mPdfLists, new ComparatorFile());
				// Sorting finishes before the message is sent, so the adapter is built on the
				// final order.
				mHandler.sendEmptyMessage(ACCEPT_PDF_LIST_FINISH);
			}

		}.start();
	}

	private void reflashView2AcceptList() {
		// With an empty list no adapter is set on the list view, and only the no-data panel shows.
		if (mPdfLists.size() > 0) {
			mPdfFileListAdapter = new PDFFileListAdapter(this, mPdfLists);
			mListView.setAdapter(mPdfFileListAdapter);
		} else {
			mNoDataSaved.setVisibility(View.VISIBLE);
		}
	}

	private void initListener(){
		mTopBack.setOnClickListener(this);
		mTopEdit.setOnClickListener(this);
		mLeftSelect.setOnClickListener(this);
		mRightCancel.setOnClickListener(this);
		mBottomShare.setOnClickListener(this);
		mBottomDelete.setOnClickListener(this);

		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// The left text, the right image and the right text all toggle select-all.
		switch (v.getId()){
			case R.id.app_topbar_left_image:
				finish();
				break;
			case R.id.app_topbar_left_text:
			case R.id.app_topbar_right_image:
			case R.id.app_topbar_right_text:
				selecOrUnselectAll();
				break;

			case R.id.file_bottom_delete:// 删除
				// Delete does nothing until a selection count has set mSelectFileNodes; the dialog
				// shown here is hidden by REFLASH_DELETE_FINISH.
				if (null != mSelectFileNodes){
					MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
					deleteSelectPdf();
				}
				break;
			case R.id.file_bottom_share:// 分享
				// Share needs exactly one counted node, which matches the one case where the
				// button is enabled.
				if ((null != mSelectFileNodes) && (mSelectFileNodes.size()==1)){
					FileUtil.shareDoc(mSelectFileNodes.get(0).getmFilePath(), this);
				}
				break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The position indexes mPdfLists directly, because the adapter was built on that same list
		// in the same order.
		FileNode fileNode = mPdfLists.get(position);
		if (!mPdfFileListAdapter.ismIsEditMode()) {
			fileOpenHandler(fileNode);
		} else {
			// The node's flag is flipped, only that row is redrawn, and then the selection is
			// recounted so the title and buttons follow.
			fileNode.setmFileIsSelected(! fileNode.ismFileIsSelected());
			View convertView = getViewByPosition(position, mListView);
			mPdfFileListAdapter.reflashItem2SelectStatus(position, convertView);
			mHandler.sendEmptyMessage(REFLASH_BOTTOM_STATUS);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// 长按进入编辑模式
		if ( (null != mPdfFileListAdapter) && ! mPdfFileListAdapter.ismIsEditMode()) {
			// Edit mode is entered only when files are listed and edit mode is not already on.
			joinEditMode();
		}
		// Returning true consumes the long press, so it is not also delivered as a click that
		// would open or toggle the file.
		return true;
	}

	// 打开PDF
	private void fileOpenHandler(FileNode fileNode) {
		File file = new File(fileNode.getmFilePath());
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The read grant lets the viewer open the FileProvider content URI built below, which it
		// could not otherwise read.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		Log.d("pdfdebug", "filepath: " + fileNode.getmFilePath());
		// 获取文件的Uri
		Uri uri = FileProvider.getUriForFile(this, FileNodeOpenInstance.FILE_PROVIDER_AUTHORITY, file);
		intent.setDataAndType(uri, "application/pdf");
		// If no installed app handles ACTION_VIEW for a PDF, a toast is shown instead of crashing.
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "No app can handle it", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Returns the on-screen row when pos is visible, otherwise a new view from the adapter that is
	 * not attached to the list. For example, if row 10 is the first visible and 6 children are
	 * shown, rows 10 to 15 are visible: pos 12 gives child 2, while pos 20 gives a fresh view.
	 */
	public View getViewByPosition(int pos, ListView listView) {
		LogWD.writeMsg(this, 8, "getViewByPosition()");
		final int firstListItemPosition = listView.getFirstVisiblePosition();
		final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

		if (pos < firstListItemPosition || pos > lastListItemPosition) {
			return listView.getAdapter().getView(pos, null, listView);
		} else {
			final int childIndex = pos - firstListItemPosition;
			return listView.getChildAt(childIndex);
		}
	}

	// ---------------------- 进入和退出编辑模式 ---------------------- //
	private  void exitEditMode(){
		// Restores the normal title and hides the bottom bar and the select-all icon.
		mTopTitle.setText(Strings.getString(R.string.PDF_Show_History, this));
		mBottomLayout.setVisibility(View.GONE);
		mTopEdit.setVisibility(View.GONE);

		// Reset so that the next select-all press after re-entering edit mode selects everything.
		isSelectAll = false;

		if (mPdfFileListAdapter != null){
			mPdfFileListAdapter.setmIsEditMode(false);
		}
		// The flags are cleared on a thread, and the adapter is refreshed through the handler
		// afterwards.
		new Thread(){
			@Override
			public void run() {
				for (FileNode fileNode: mPdfLists) {
					fileNode.setmFileIsSelected(false);
				}
				mHandler.sendEmptyMessage(REFLASH_ADAPTER);
			}
		}.start();
	}

	private void joinEditMode(){

		// Title starts at a count of zero; the REFLASH_BOTTOM_STATUS sent below replaces it with
		// the real count.
		mTopTitle.setText(String.format(Strings.getString(R.string.File_Show_Manager_Title_Select, this), "0"));
		mBottomLayout.setVisibility(View.VISIBLE);
		mTopEdit.setVisibility(View.VISIBLE);

		isSelectAll = false;

		if (mPdfFileListAdapter != null){
			mPdfFileListAdapter.setmIsEditMode(true);
		}
		mHandler.sendEmptyMessage(REFLASH_ADAPTER);
		// Recounts the selection, so the buttons and what they act on start from none.
		mHandler.sendEmptyMessage(REFLASH_BOTTOM_STATUS);
	}

	// ------------------------ PDF 文件 编辑操作 ------------------------ //
	// 全选或取消全选
	boolean isSelectAll = false;
	/**
	 * Toggles the isSelectAll flag rather than checking the current selection: the first press
	 * selects every file, the next clears them all. This holds even if the user had already tapped
	 * every row by hand.
	 */
	private void selecOrUnselectAll(){

		isSelectAll =! isSelectAll;
		new Thread(){
			@Override
			public void run() {
				for (FileNode fileNode: mPdfLists) {
					fileNode.setmFileIsSelected(isSelectAll);
				}
				mHandler.sendEmptyMessage(REFLASH_ADAPTER);
				// The recount message is needed as well as the redraw, because mSelectFileNodes
				// and the buttons only change through REFLASH_BOTTOM_STATUS_PAGE.
				mHandler.sendEmptyMessage(REFLASH_BOTTOM_STATUS);
			}
		}.start();

	}

	// 获取选中的PDF文件
	private List<FileNode> acceptSelectPdf(){
		// Collects the flagged nodes in list order; with none flagged, it returns an empty list
		// rather than null, which the handler's size checks rely on.
		List<FileNode> fileNodes = new ArrayList<>();
		if (mPdfLists != null) {
			for (FileNode fileNode: mPdfLists) {
				if (fileNode.ismFileIsSelected()) {
					fileNodes.add(fileNode);
				}
			}
		}
		return fileNodes;
	}
	private void acceptSelectPdf2Thread(){
		new Thread(){
			@Override
			public void run() {
				// The count runs off the main thread, and its result reaches the UI only through
				// the message.
				List<FileNode> fileNodes = acceptSelectPdf();
				Message msg = Message.obtain();
				msg.obj = fileNodes;
				msg.what = REFLASH_BOTTOM_STATUS_PAGE;
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	// 删除pdf文件，在后台删除
	private void deleteSelectPdf(){
		new Thread(){
			@Override
			public void run() {
				// A node is removed from mPdfLists only if file.delete returned true, so a file
				// that could not be deleted stays listed and stays flagged.
				for (FileNode fileNode: mSelectFileNodes) {
					String deletePath = fileNode.getmFilePath();
					File file = new File(deletePath);
					boolean delete = file.delete();
					LogWD.writeMsg(this, 65536, "delete pdf filePath: " + deletePath + "  delete: " + delete);
					if (delete) mPdfLists.remove(fileNode);
				}
				mHandler.sendEmptyMessage(REFLASH_DELETE_FINISH);
				// The recount resets mSelectFileNodes to whatever is still flagged, so the buttons
				// no longer point at removed nodes.
				mHandler.sendEmptyMessage(REFLASH_BOTTOM_STATUS);
			}
		}.start();
	}

	// ---------------------- 广播 ---------------------- //

	private PDFRegisterReceiver mRegisterBoadcastReceiver = null;
	/**
	 * Registered through LocalBroadcastManager, so only broadcasts sent through that manager
	 * within this app's process reach it.
	 */
	private class PDFRegisterReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			LogWD.writeMsg(this, 8, "HomePageRegisterReceiver onReceive() action = " + action);

			switch (action){

				case "LANGUAGE_CHANGE_NOTIFY":
					break;

			}
		}
	}

	private void setPhoneOrLand(){
		// Phone builds are locked to portrait; any other screen type is locked to landscape.
		if (AppSrceenInfo.getInstance().isPhoneVersion()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	// 注册本地广播接收句柄
	public void registerBoadcastReceiverHandle() {
		IntentFilter intentFilter = new IntentFilter();

		intentFilter.addAction("LANGUAGE_CHANGE_NOTIFY");

		mRegisterBoadcastReceiver = new PDFRegisterReceiver();
		// Keeps the receiver in mRegisterBoadcastReceiver; unregistering later needs that same
		// instance.
		LocalBroadcastManager.getInstance(this).registerReceiver(mRegisterBoadcastReceiver, intentFilter);
	}

}
