/*
 * Drives the metadata screen for one piece of lecture content: it converts picked images into a
 * document deck, lets the user check and uncheck slides, and saves, deletes or uploads the
 * content. Work is delegated to a project worker and a local-content worker fetched from
 * WorkerManager for the content type given to initialize, which must run before any other call.
 * Long steps run in AsyncTasks whose pre- and post-execute hooks drive progress and alert dialogs
 * through Listener, while WorkerListener receives navigation-level outcomes. Remote video content
 * first connects to a SignalR hub, then uploads through LectureDeckFileUploader and reports start
 * and completion to the hub; other types go through an UploadWorker.
 */
package com.syrono.lecturecam.model;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.syrono.lecturecam.LectureCamApp;
import com.syrono.lecturecam.R;
import com.syrono.lecturecam.config.ConfigurationManager;
import com.syrono.lecturecam.data.ChannelInfo;
import com.syrono.lecturecam.data.LocalContent;
import com.syrono.lecturecam.data.RecorderProfileData;
import com.syrono.lecturecam.data.UploadResult;
import com.syrono.lecturecam.data.UploadedFilesData;
import com.syrono.lecturecam.data.contentsdata.BaseProjectData;
import com.syrono.lecturecam.data.contentsdata.ContentType;
import com.syrono.lecturecam.data.contentsdata.ProjectMetaData;
import com.syrono.lecturecam.data.contentsdata.VideoRemoteProjectData;
import com.syrono.lecturecam.interfaces.ProjectWorkerInterface;
import com.syrono.lecturecam.interfaces.UploadEventListener;
import com.syrono.lecturecam.layout.BaseLayout.DialogListener;
import com.syrono.lecturecam.module.DocProjectWorker;
import com.syrono.lecturecam.module.LectureDeckFileUploader;
import com.syrono.lecturecam.module.LocalContentWorker;
import com.syrono.lecturecam.module.LoginWorker;
import com.syrono.lecturecam.module.SignalRCommunicator;
import com.syrono.lecturecam.module.UploadWorker;
import com.syrono.lecturecam.module.UploadWorkerFactory;
import com.syrono.lecturecam.module.VideoProjectWorker;
import com.syrono.lecturecam.module.VideoRemoteProjectWorker;
import com.syrono.lecturecam.module.WorkerManager;
import com.syrono.lecturecam.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MetaDataContentModel {
	public interface Listener {
		void showAlertDialog(String title, String message, OnClickListener clickListener);
		void showAlertDialog(String title, String message, String okString, String cancelString, OnClickListener okListener, OnClickListener cancelListener);
		void showProgress(String title, String message, int progressStyle, boolean isCancelable, DialogListener cancelListener, boolean showCommonProgress);
		void dismissProgress();
		void updateProgress(int progress);
		void setProgressMax(int max);
		void initializeItemList(ArrayList<ImagePickerItemModel> items);
		void updateImageList();
		void disableActionButtons();
		void enalbeActionButtons();
	}

	public interface WorkerListener {
		void createImageSlideCanceled();
		void showContentOnWeb(String contentViewUrl);
		void deleteContentCompleted();
		void onUnableToUploadByAuthFail();
	}

	private static final String KEY_CULTURE = "culture";

	private Activity mActivity;
	private ContentType mContentType;
	private Listener mListener;
	private WorkerListener mWorkerListener;
	private ProjectWorkerInterface mProjectWorker;
	private LocalContentWorker mLocalContentWorker;
	private UploadWorker mUploadWorker;
	private ArrayList<String> mImagePaths;
	private int mNumOfDeselectedImage;
	private ArrayList<ImagePickerItemModel> mImageItemModels;
	private boolean mIsBackedUp;
	private String mViewUrl;

	private SignalRCommunicator mCommunicator;
	private LectureDeckFileUploader mRemoteUploader;
	private CreateImageSlideAsyncTask mCreateAsyncTask;
	/**
	 * Callbacks for the UploadWorker path; they may arrive off the UI thread, which is why the
	 * dialog switch and the failure alert are posted through runOnUiThread.
	 */
	private UploadEventListener mUploadListener = new UploadEventListener() {
		@Override
		public void onStart() { }

		@Override
		public void onPrepareFinish() {
			// Rearms the one-time switch to the registering spinner for the upload that is about
			// to report progress.
			isProgressDone = false;
			if (mListener != null) {
				// The bar is cancelable, and cancelling routes to cancelUpload through
				// mUploadCancelListener.
				mListener.showProgress(Util.getLocalizedString(R.string.progress_title_upload), Util.getLocalizedString(R.string.progress_msg_uploading), ProgressDialog.STYLE_HORIZONTAL, true, mUploadCancelListener, true);
			}
		}

		private boolean isProgressDone;

		@Override
		public void onProgress(double progress) {
			if (mListener != null) {
				mListener.updateProgress((int) progress);

				// Fires once per upload: onProgress may report 100 several times, and
				// isProgressDone keeps the switch to the non-cancelable "registering" spinner from
				// repeating. onPrepareFinish resets the flag for each upload.
				if (progress == 100.00) {

					if (isProgressDone == false) {

						mActivity.runOnUiThread(new Runnable() {

							@Override
							public void run() {

								mListener.showProgress(Util.getLocalizedString(R.string.progress_title_upload), Util.getLocalizedString(R.string.progress_msg_registering), ProgressDialog.STYLE_SPINNER, false, null, true);

							}
						});

					}

					isProgressDone = true;
				}
			}
		}

		@Override
		public void onSuccess(String viewUrl) {
			// Keeps the culture-tagged URL so the Watch button of the success dialog can open it
			// later; deleting the local copy happens off the UI thread before that dialog is
			// shown.
			mViewUrl = generateContentViewUrl(viewUrl);
			new PostUploadProcessAsyncTask().execute();
		}

		@Override
		public void onFail(UploadResult result) {
			dismissProgress();
			// Maps each failure kind to a message; FAIL_TO_UPLOAD gets the same text as the
			// default, and any result not listed, such as an auth failure, falls to the login
			// message whose OK button logs out.
			int message = R.string.alert_msg_upload_fail_other_reason;
			OnClickListener clickListener = null;
			if (result == UploadResult.FAIL_TO_UPLOAD) {
				message = R.string.alert_msg_upload_fail_other_reason;
			} else if (result == UploadResult.NETWORK_ERROR) {
				message = R.string.alert_msg_upload_fail_network_error;
			} else if (result == UploadResult.NOT_ENOUGH_STORAGE) {
				message = R.string.alert_msg_not_enough_storage;
			} else if (result == UploadResult.LIMIT_MAX_FILE_UPLOAD_SIZE) {
				message = R.string.alert_msg_upload_fail_limit_max_file_upload_size;
			} else {
				message = R.string.alert_msg_nedd_login_to_upload;
				clickListener = mAuthFailDoneClickListener;
			}

			final int fMessageId = message;
			final OnClickListener fClickListener = clickListener;
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					alertMessage(Util.getLocalizedString(R.string.alert_title_upload_failed), Util.getLocalizedString(fMessageId), fClickListener);
				}
			});
		}

		@Override
		public void onStop() { }
	};

	/**
	 * Callbacks for the remote video path; they depend on mCommunicator, which
	 * ConnectToHubAsyncTask sets before uploadToRemoteServerAsync starts the uploader.
	 */
	private UploadEventListener mRemoteUploadListener = new UploadEventListener() {
		@Override
		public void onPrepareFinish() { }

		@Override
		public void onStart() { }

		@Override
		public void onSuccess(String viewUrl) {

			// The local copy and the remote project content are removed before the hub is told, so
			// the report only follows a finished upload.
			deleteContent();

			VideoRemoteProjectData projectData = (VideoRemoteProjectData) getProjectData();
			VideoRemoteProjectWorker projectWorker = (VideoRemoteProjectWorker) mProjectWorker;

			String videoFileName = Util.getFileName(projectWorker.getVideoFilePath());
			String eventFileName = Util.getFileName(projectWorker.getRecSyncTimeXMLFilePath());

			// Builds a JSON array of two entries, the video channel with the video file name and
			// the recording-event channel with the sync-time XML file name, each holding only the
			// file name without its folder.
			Gson gson = new Gson();
			UploadedFilesData videoData = new UploadedFilesData();
			videoData.channelId = UploadedFilesData.VIDEO_CHANNEL;
			videoData.files.add(videoFileName);

			UploadedFilesData eventData = new UploadedFilesData();
			eventData.channelId = UploadedFilesData.RECORDING_EVENT_CHANNEL;
			eventData.files.add(eventFileName);

			List<UploadedFilesData> uploadedFiles = new ArrayList<UploadedFilesData>();
			uploadedFiles.add(videoData);
			uploadedFiles.add(eventData);

			String mediaUpdates = gson.toJson(uploadedFiles);

			mCommunicator.notifyUploadCompleted(projectData.recordingSessionId, true, mediaUpdates);

			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dismissProgress();
					if (mListener != null) {
						// Unlike the local path, this success dialog has a single button, which
						// only reports deleteContentCompleted and offers no web view.
						mListener.showAlertDialog(Util.getLocalizedString(R.string.alert_title_upload_success), Util.getLocalizedString(R.string.alert_msg_upload_success), mUploadDoneClickListener);
					}
				}
			});

		}

		private boolean isProgressDone = false;

		@Override
		public void onProgress(double progress) {
			if (mListener != null) {
				mListener.updateProgress((int) progress);

				// Same once-only switch as the local upload listener; a report below 100 means a
				// new transfer, which resets the flag.
				if (progress < 100.00) {
					isProgressDone = false;
				}
				if (progress == 100.00) {

					if (isProgressDone == false) {

						mActivity.runOnUiThread(new Runnable() {

							@Override
							public void run() {

								mListener.showProgress(Util.getLocalizedString(R.string.progress_title_upload), Util.getLocalizedString(R.string.progress_msg_registering), ProgressDialog.STYLE_SPINNER, false, null, true);

							}
						});

					}

					isProgressDone = true;
				}
			}
		}

		@Override
		public void onFail(UploadResult result) {
			// Every failure kind gets the same generic message here.
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dismissProgress();
					alertMessage(Util.getLocalizedString(R.string.alert_title_upload_failed), Util.getLocalizedString(R.string.alert_msg_upload_fail_other_reason), null);
				}
			});
		}

		@Override
		public void onStop() { }
	};

	private DialogListener mUploadCancelListener = new DialogListener() {
		public void onCancel() {
			cancelUpload();
		}
	};

	/**
	 * OK handler for the login-needed alert: clears the login and lets the screen react to the
	 * lost session.
	 */
	private OnClickListener mAuthFailDoneClickListener = new OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			getLoginWorker().logout();

			if (mWorkerListener != null) {
				mWorkerListener.onUnableToUploadByAuthFail();
			}
		}
	};

	private OnClickListener mUploadDoneClickListener = new OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			if (mWorkerListener != null) {
				mWorkerListener.deleteContentCompleted();
			}
		}
	};

	private OnClickListener mShowContentOnWebListener = new OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			if (mWorkerListener != null) {
				mWorkerListener.showContentOnWeb(mViewUrl);
			}
		}
	};

	/**
	 * Only stores the activity; initialize must follow before the model is used.
	 */
	public MetaDataContentModel(Activity activity) {
		mActivity = activity;
	}

	public void initialize(ContentType contentType) {
		mContentType = contentType;
		// Clears the backup flag so that backUpContent will back up once for this content.
		mIsBackedUp = false;

		initializeWorker();
	}

	public void setListener(Listener listener) {
		mListener = listener;
	}

	public void setWorkerListener(WorkerListener listener) {
		mWorkerListener = listener;
	}

	private void initializeWorker() {
		WorkerManager manager = WorkerManager.getInstance();

		mProjectWorker = manager.getProjectWorker(mContentType);
		mLocalContentWorker = manager.getLocalContentWorker();
	}

	public void initializeImageList() {
		// Only document content has an image list; for other types this leaves the list fields
		// untouched.
		if (mProjectWorker.getProjectData().contentType == ContentType.doc) {
			mImagePaths = ((DocProjectWorker) mProjectWorker).getSrcImagePaths();
			mImageItemModels = getItemModelsFromPaths(mImagePaths);
			// Every model starts checked in getItemModelsFromPaths, so the deselected count starts
			// at zero to match.
			mNumOfDeselectedImage = 0;

			if (mListener != null) {
				mListener.initializeItemList(mImageItemModels);
			}
		}
	}

	/**
	 * A null path list yields an empty list, so callers never see null models.
	 */
	private ArrayList<ImagePickerItemModel> getItemModelsFromPaths(ArrayList<String> paths) {
		ArrayList<ImagePickerItemModel> items = new ArrayList<ImagePickerItemModel>();

		if (paths != null) {
			for (String path : paths) {
				ImagePickerItemModel model = new ImagePickerItemModel();
				model.imagePath = path;
				model.isChecked = true;

				items.add(model);
			}
		}

		return items;
	}

	public void createDocContent(ArrayList<String> imagePaths) {
		if (imagePaths != null) {
			// Starts a fresh project before the conversion task adds slides to it; a null list
			// does nothing at all.
			mProjectWorker.newContent();

			mCreateAsyncTask = new CreateImageSlideAsyncTask();
			mCreateAsyncTask.execute(imagePaths.toArray(new String[imagePaths.size()]));
		}
	}

	public boolean deleteContentAsync() {
		// Returns true at once; the real outcome arrives through notifyDeleteContentCompleted
		// after the background delete.
		new DeleteContentAsyncTask().execute();
		return true;
	}

	public boolean saveContent() {
		// The local record is only rewritten after the project worker saves, and its project data
		// is overwritten with the worker's current data before the insert.
		if (mProjectWorker.saveContent() == false) {
			return false;
		} else {
			BaseProjectData projectData = getProjectData();
			LocalContent content = mLocalContentWorker.getLocalContent(projectData);
			content.projectData.Copy(projectData);
			return mLocalContentWorker.insertContent(content);
		}
	}

	public void saveProjectMetaData(ProjectMetaData projectMetaData) {
		mProjectWorker.setProjectMetaData(projectMetaData);
	}

	public boolean uploadContentAync() {

		// Remote video needs a hub connection first, so its upload begins only in
		// ConnectToHubAsyncTask.onPostExecute; both branches return false and report outcomes
		// through the listeners.
		if (mContentType == ContentType.video_remote) {

			new ConnectToHubAsyncTask().execute();

		} else {
			if (mListener != null) {
				mListener.showProgress(null, Util.getLocalizedString(R.string.progress_msg_prepare_upload), ProgressDialog.STYLE_SPINNER, false, null, false);
			}
			LocalContent content = mLocalContentWorker.getLocalContent(getProjectData());
			// The uploader is chosen by the content type stored in the local record rather than
			// mContentType.
			mUploadWorker = UploadWorkerFactory.create(content.projectData.contentType);
			mUploadWorker.setUploadEventListener(mUploadListener);
			mUploadWorker.startUpload(content);
		}

		return false;
	}

	public ArrayList<String> getSrcImagePaths() {
		// Returns null for any worker that is not a document worker.
		if (mProjectWorker instanceof DocProjectWorker) {
			return ((DocProjectWorker) mProjectWorker).getSrcImagePaths();
		}

		return null;
	}

	public String getVideoFilePath() {
		if (mProjectWorker instanceof VideoProjectWorker) {
			return ((VideoProjectWorker) mProjectWorker).getVideoFilePath();
		}

		if (mProjectWorker instanceof VideoRemoteProjectWorker) {
			return ((VideoRemoteProjectWorker) mProjectWorker).getVideoFilePath();
		}

		// Neither video worker type applies, so an empty path is returned, as for document
		// content.
		return "";
	}

	public BaseProjectData getProjectData() {
		return mProjectWorker.getProjectData();
	}

	public boolean loadContent(String contentId) {
		// Succeeds only when both the project files and the local record load; metadata and
		// creation time are then taken from the local record and override the worker's own.
		if (mProjectWorker.loadContent(contentId)) {
			LocalContent localContent = mLocalContentWorker.getLocalContent(contentId);

			if (localContent != null) {
				mProjectWorker.setProjectMetaData(localContent.projectData.metaData);
				mProjectWorker.setCreationTime(localContent.projectData.creationTime);
				return true;
			}
		}

		return false;
	}

	private void showUploadSuccessDialog() {
		if (mListener != null) {
			// Offers Watch, which opens mViewUrl through mShowContentOnWebListener, and OK, which
			// reports deleteContentCompleted.
			mListener.showAlertDialog(Util.getLocalizedString(R.string.alert_title_upload_success), Util.getLocalizedString(R.string.alert_msg_upload_success), Util.getLocalizedString(R.string.watch), Util.getLocalizedString(R.string.ok), mShowContentOnWebListener, mUploadDoneClickListener);
		}
	}

	private void notifyDeleteContentStarted() {
		if (mListener != null) {
			mListener.showProgress(Util.getLocalizedString(R.string.progress_title_delete_content), Util.getLocalizedString(R.string.progress_msg_delete_content), ProgressDialog.STYLE_SPINNER, false, null, true);
		}
	}

	private void notifyDeleteContentCompleted() {
		if (mListener != null) {
			mListener.dismissProgress();
		}

		if (mWorkerListener != null) {
			mWorkerListener.deleteContentCompleted();
		}
	}

	/**
	 * For remote video the project content is removed first; the result reflects only the local
	 * record delete.
	 */
	private boolean deleteContent() {

		if (mProjectWorker instanceof VideoRemoteProjectWorker) {
			VideoRemoteProjectWorker worker = (VideoRemoteProjectWorker) mProjectWorker;
			worker.removeContent();
		}

		LocalContent localContent = mLocalContentWorker.getLocalContent(getProjectData());
		return mLocalContentWorker.deleteContent(localContent);
	}

	/**
	 * Keeps mNumOfDeselectedImage in step with the flags; for example with three images,
	 * unchecking two makes it 2 and keeps the buttons enabled, and unchecking the third makes it
	 * 3, equal to the size, so the actions are disabled. Out-of-range positions are ignored.
	 */
	public void toggleImage(int position, boolean isChecked) {
		if (position >= 0 && position < mImageItemModels.size()) {
			mImageItemModels.get(position).isChecked = isChecked;
			mNumOfDeselectedImage += isChecked ? -1 : 1;

			if (mListener != null) {
				if (mNumOfDeselectedImage == mImageItemModels.size() || mImageItemModels.size() == 0) {
					mListener.disableActionButtons();
				} else {
					mListener.enalbeActionButtons();
				}
			}
		}
	}

	public void updateImageChecekdState(boolean[] checkedList) {
		if (checkedList != null) {
			for (int i = 0; i < checkedList.length; i++) {
				// Only differing entries are toggled so the deselected counter changes once per
				// real change; the array must not be longer than the item list or get(i) throws.
				if (checkedList[i] != mImageItemModels.get(i).isChecked) {
					toggleImage(i, checkedList[i]);
				}
			}

			if (mListener != null) {
				mListener.updateImageList();
			}
		}
	}

	/**
	 * Appends the culture query to the server URL, using '&' when a query already exists; for
	 * example "view/abc" becomes "view/abc?culture=ko-KR" and "view?id=7" becomes
	 * "view?id=7&culture=ja-JP". A null URL stays null.
	 */
	private String generateContentViewUrl(String viewUrl) {
		if (viewUrl == null) {
			return null;
		}

		String localeString = getLocaleString(Locale.getDefault());
		StringBuilder builder = new StringBuilder();
		builder.append(viewUrl);
		builder.append(viewUrl.contains("?") ? '&' : '?');
		builder.append(KEY_CULTURE);
		builder.append('=');
		builder.append(localeString);

		return builder.toString();
	}

	// to en-US, ko-KR or ja-JP
	// (default is en-US)
	private String getLocaleString(Locale locale) {
		// Locale.equals compares every field, so only a plain Korean or Japanese locale, with or
		// without the matching country, is recognised; anything else gets the default.
		if (locale.equals(Locale.KOREA) || locale.equals(Locale.KOREAN)) {
			return "ko-KR";
		} else if (locale.equals(Locale.JAPAN) || locale.equals(Locale.JAPANESE)) {
			return "ja-JP";
		} else {
			return "en-US";
		}
	}

	private void showUploadStoppedMessage() {
		alertMessage(Util.getLocalizedString(R.string.alert_title_upload_stopped),
				Util.getLocalizedString(R.string.alert_msg_upload_stopped), null);
	}

	/**
	 * Stops whichever uploader exists; document content is rolled back in the background and the
	 * stopped message comes after that, while other types show it at once.
	 */
	private void cancelUpload() {
		if (mUploadWorker != null) {
			mUploadWorker.cancelUpload();
		}

		if (mRemoteUploader != null) {
			mRemoteUploader.cancel();
		}

		dismissProgress();

		if (mContentType == ContentType.doc) {
			new RollBackContentAsyncTask().execute();
		} else {
			showUploadStoppedMessage();
		}
	}

	private void dismissProgress() {
		if (mListener != null) {
			mListener.dismissProgress();
		}
	}

	private void alertMessage(String title, String message, OnClickListener clickListener) {
		if (mListener != null) {
			mListener.showAlertDialog(title, message, clickListener);
		}
	}

	/**
	 * Runs after an upload of document content is cancelled, restoring the backed-up slides and
	 * saving them so the stored copy matches.
	 */
	private class RollBackContentAsyncTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			if (mListener != null) {
				mListener.showProgress(null, Util.getLocalizedString(R.string.progress_msg_canceling_upload), ProgressDialog.STYLE_SPINNER, false, null, true);
			}
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			((DocProjectWorker) mProjectWorker).rollbackContent();
			// Persists the rolled-back state to both the project files and the local record.
			saveContent();

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			dismissProgress();
			showUploadStoppedMessage();
			super.onPostExecute(result);
		}
	}

	/**
	 * Cancel handler for the conversion dialog: asks the task to halt and shows a non-cancelable
	 * wait spinner, which processOnPostDocContentCreation later dismisses.
	 */
	private class AddDialogListener implements DialogListener {
		@Override
		public void onCancel() {
			if (mCreateAsyncTask != null) {
				mCreateAsyncTask.halt();
			}

			if (mListener != null) {
				mListener.showProgress(null, Util.getLocalizedString(R.string.progress_msg_wait_a_minute), ProgressDialog.STYLE_SPINNER, false, null, true);
			}
		}
	}

	private class CreateImageSlideAsyncTask extends AsyncTask<String, Integer, Void> {
		/**
		 * Written by the UI thread and read in the background loop, hence volatile.
		 */
		private volatile boolean isHalt;

		public void halt() {
			isHalt = true;
		}

		@Override
		protected void onPreExecute() {
			isHalt = false;
			if (mListener != null) {
				mListener.showProgress(Util.getLocalizedString(R.string.progress_title_convert_images),
						Util.getLocalizedString(R.string.progress_msg_convert_images), ProgressDialog.STYLE_HORIZONTAL, true, new AddDialogListener(), true);
			}
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... paths) {
			// The progress maximum is the number of paths, and each added image publishes its
			// 1-based count; with four images the bar moves 1, 2, 3, 4.
			int numOfImages = paths.length;

			if (mListener != null) {
				mListener.setProgressMax(numOfImages);
			}

			for (int i = 0; i < numOfImages; i++) {
				// The halt flag is checked before each image, so the image being added when cancel
				// is pressed still completes before the loop stops.
				if (isHalt == false) {
					((DocProjectWorker) mProjectWorker).addImageSlide(paths[i]);
				} else {
					break;
				}

				publishProgress(i + 1);
			}

			// A halted conversion discards the partly built project, and onPostExecute then
			// reports the cancel instead of building the list.
			if (isHalt) {
				((DocProjectWorker) mProjectWorker).resetContent();
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			if (mListener != null) {
				mListener.updateProgress(progress[0]);
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			processOnPostDocContentCreation(isHalt);
		}
	}

	/**
	 * Closes the conversion dialog or wait spinner, then either loads the converted slides into
	 * the picker or tells the screen that creation was cancelled.
	 */
	private void processOnPostDocContentCreation(boolean isHalt) {
		if (mListener != null) {
			mListener.dismissProgress();
		}

		if (isHalt == false) {
			initializeImageList();
		} else {
			if (mWorkerListener != null) {
				mWorkerListener.createImageSlideCanceled();
			}
		}
	}

	public ArrayList<String> getImagePaths() {
		return mImagePaths;
	}

	/**
	 * Returns a new list of the checked flags in display order, which matches the slide indices.
	 */
	public ArrayList<Boolean> getCheckdList() {
		ArrayList<Boolean> isChecked = new ArrayList<Boolean>();
		for (ImagePickerItemModel model : mImageItemModels) {
			isChecked.add(model.isChecked);
		}

		return isChecked;
	}

	public int getNumOfDeselectedImage() {
		return mNumOfDeselectedImage;
	}

	/**
	 * Slide indices in the project worker must match model positions, since each unchecked model's
	 * position is passed as the slide index; only document content is affected.
	 */
	public void removeDeselectedImage() {
		if (mContentType == ContentType.doc) {
			int numOfModels = mImageItemModels.size();
			// Traverse backwards so removing a slide doesn't shift the
			// indices of the slides still to be checked.
			for (int i = numOfModels-1 ; i >= 0 ; i--) {
				ImagePickerItemModel model = mImageItemModels.get(i);
				if (model.isChecked == false) {
					((DocProjectWorker) mProjectWorker).removeSlide(i);
				}
			}
		}
	}

	/**
	 * The flag makes this a one-time backup per initialize, so later calls do not overwrite the
	 * first backup; the cast assumes document content.
	 */
	public void backUpContent() {
		if (mIsBackedUp == false) {
			mIsBackedUp = true;
			((DocProjectWorker) mProjectWorker).backUpContent();
		}
	}

	private LoginWorker getLoginWorker() {
		return WorkerManager.getInstance().getLoginWorker();
	}

	/**
	 * Runs on the UI thread after a successful hub connection; the bar is cancelable and its
	 * cancel stops mRemoteUploader through cancelUpload.
	 */
	private void uploadToRemoteServerAsync() {

		if (mListener != null) {
			mListener.showProgress(Util.getLocalizedString(R.string.progress_title_upload), Util.getLocalizedString(R.string.progress_msg_uploading), ProgressDialog.STYLE_HORIZONTAL, true, mUploadCancelListener, true);
		}

		VideoRemoteProjectWorker worker = (VideoRemoteProjectWorker) mProjectWorker;
		VideoRemoteProjectData projectData = (VideoRemoteProjectData) mProjectWorker.getProjectData();

		mRemoteUploader = new LectureDeckFileUploader();
		mRemoteUploader.setUploadEventListener(mRemoteUploadListener);
		mRemoteUploader.uploadAsync(projectData.videoPath, worker.getRecSyncTimeXMLFilePath(), projectData.uploadUrl,
				projectData.lectureKey, projectData.authKey, LectureCamApp.getAppId());

		// The hub is told the upload started right after the asynchronous upload is launched,
		// using the recording session id from the project data.
		mCommunicator.notifyUploadStarted(projectData.recordingSessionId, true);

	}

	// AsyncTask
	public class PostUploadProcessAsyncTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			deleteContent();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			dismissProgress();
			showUploadSuccessDialog();
		}
	}

	/**
	 * Shows a spinner, deletes the project and local record in the background, then closes the
	 * spinner and reports completion.
	 */
	public class DeleteContentAsyncTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			notifyDeleteContentStarted();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			deleteContent();

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			notifyDeleteContentCompleted();
		}
	}

	//////// for remote content ////////

	private class ConnectToHubAsyncTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (mListener != null) {
				mListener.showProgress(null, Util.getLocalizedString(R.string.progress_msg_prepare_upload), ProgressDialog.STYLE_SPINNER, false, null, false);
			}
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Connecting blocks, so it runs in the background; a false result leads to the
			// network-error alert and no upload.
			return connectToSignalRServer();
		}

		@Override
		protected void onPostExecute(Boolean result) {

			dismissProgress();

			if (result) {
				uploadToRemoteServerAsync();
			} else {
				alertMessage(Util.getLocalizedString(R.string.alert_title_upload_failed), Util.getLocalizedString(R.string.alert_msg_upload_fail_network_error), null);
			}

		}
	}

	/**
	 * Creates a new communicator for the project's hub URL, the fixed hub name, the connect code
	 * and the app id; it returns false when the connection fails.
	 */
	private boolean connectToSignalRServer() {
		VideoRemoteProjectData projectData = (VideoRemoteProjectData) getProjectData();
		mCommunicator = new SignalRCommunicator();
		mCommunicator.configure(projectData.hubUrl, "recSyncHub", projectData.connectCode,
				LectureCamApp.getAppId());
		boolean connected = mCommunicator.connect();

		if (connected == false) {
			return false;
		}

		String connectCode = projectData.connectCode;
		RecorderProfileData recorderProfileData = new RecorderProfileData();

		List<ChannelInfo> myChannels = new ArrayList<ChannelInfo>();
		myChannels.add(new ChannelInfo("Camera"));
		myChannels.add(new ChannelInfo("RecordingEvent"));

		recorderProfileData.recorderId = LectureCamApp.getAppId();
		recorderProfileData.recorderOutputChannels = myChannels;

		return true;
	}

	/**
	 * Nulls the communicator after disconnecting so repeated calls do nothing.
	 */
	public void disconnectSignalRServer() {
		if (mCommunicator != null) {
			mCommunicator.disconnect();
			mCommunicator = null;
		}
	}

	/**
	 * Clears login only when the app was launched externally, so a normal session keeps its login.
	 */
	public void removeLoginInfoIfExternalSession() {
		boolean isLaunch = ConfigurationManager.getInstance().getExtLaunchConfig().isExternalLaunchInstance();
		if (isLaunch) {
			LoginWorker worker = WorkerManager.getInstance().getLoginWorker();
			worker.logout();
		}
	}

}
