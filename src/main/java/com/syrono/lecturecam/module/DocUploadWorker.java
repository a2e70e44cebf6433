/*
 * Uploads a local document content in two phases after the base class's prepare step. First, a
 * background AsyncTask zips the content folder into a file path keyed by the project id. Then the
 * storage is checked and the archive is sent through the contents client. Progress is reported on
 * one scale: zipping fills 0 to 20 and uploading fills 20 to 100. Success or failure goes out
 * through notifyUploadSuccess and notifyUploadFail. cancelUpload stops the compression task and
 * sets a flag, so a zip that finishes afterwards does not start the upload.
 */
package com.syrono.lecturecam.module;

import android.os.AsyncTask;

import com.syrono.commonscore.data.ContentInfo;
import com.syrono.commonscore.data.UploadInfo;
import com.syrono.commonscore.data.UploadProgress;
import com.syrono.commonscore.data.type.ContentSubType;
import com.syrono.commonscore.data.type.ContentType;
import com.syrono.commonscore.data.type.UploadStatus;
import com.syrono.commonscore.event.UploadEventListener;
import com.syrono.lecturecam.data.LocalContent;
import com.syrono.lecturecam.data.UploadResult;
import com.syrono.lecturecam.data.contentsdata.ProjectMetaData;
import com.syrono.lecturecam.interfaces.ProgressEventListener;
import com.syrono.lecturecam.util.CompressionUtil;
import com.syrono.lecturecam.util.Util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 문서 콘텐츠 서버 업로드 모듈
 */
public class DocUploadWorker extends UploadWorker
{
	/**
	 * Share of the progress scale given to zipping. PROGRESS_UPLOAD takes the rest, and the two
	 * add up to 1.
	 */
	public static final double PROGRESS_ZIP = 0.2;
	public static final double PROGRESS_UPLOAD = 0.8;
	
	private boolean mIsCanceled;

	private CompressAsyncTask mCompressAsyncTask;
	
	public DocUploadWorker( )
	{
		mIsCanceled = false;
	}
	
	/**
	 * 업로드를 취소한다.
	 */
	@Override
	public void cancelUpload( )
	{
		// The base class is cancelled first, then the compression task, if one was started, is
		// cancelled with interruption allowed.
		super.cancelUpload( );
		
		if ( mCompressAsyncTask != null )
		{
			mCompressAsyncTask.cancel( true );
		}
		
		mIsCanceled = true;
	}

	@Override
	protected void processAfterPrepareTask( )
	{
		compressContentAsync( mLocalContent );
	}
	
	private void compressContentAsync( LocalContent localContent )
	{
		// Source is the content's folder under the local contents directory, and the archive path
		// is keyed by the project id.
		String srcPath = getContentFullPath( localContent.relativeFolderPath ); 
		String destPath = getPathConfig( ).getCompressedDocFilePath(
				localContent.projectData.id );
		
		mCompressAsyncTask = new CompressAsyncTask( );
		mCompressAsyncTask.execute( srcPath, destPath );
	}
	
	private String compressContent( String srcPath, String destPath )
	{
		File sourceFile = new File( srcPath );
		File destFile = new File( destPath );
		try
		{
			BufferedOutputStream bos = 
					new BufferedOutputStream( new FileOutputStream( destFile ) );
			CompressionUtil util = new CompressionUtil( );			
			util.setOnProgressEventListener( mZipProgressListener );
			// zip finishes and closes bos, also when it fails.
			util.zip( sourceFile, bos );
		}
		catch ( Exception e )
		{
			// A null return tells onPostExecute that compression failed, which leads to
			// FAIL_TO_UPLOAD.
			destPath = null;
		}
		
		return destPath;
	}
	
	private void uploadContent( UploadInfo uploadInfo, String uploadFileFullPath )
	{
		mContentsClient = getContentsClient( );
		mContentsClient.uploadContentAsync( mUploadInfo, ContentType.photoset, uploadFileFullPath,
				this.mCoreUploadListener );
	}
	
	private String getContentFullPath( String relativePath )
	{
		return Util.combine( getPathConfig( ).getLocalContentsDir( ), relativePath );
	}
	
	private class CompressAsyncTask extends AsyncTask<String, Void, String>
	{
		@Override
		protected String doInBackground( String... params )
		{
			return compressContent( params[ 0 ], params[ 1 ] );
		}
		
		@Override
		protected void onPostExecute( String result )
		{
			// Either the task's own cancel state or the worker's flag stops the upload once
			// compression has finished after cancelUpload.
			if ( isCancelled( ) || mIsCanceled )
			{
				return;
			}

			if ( result != null )
			{
				// The storage check runs on the finished archive before uploading, and a failure
				// is reported as NOT_ENOUGH_STORAGE.
				if ( isStorageEnoguh( result ) )
				{
					uploadContent( mUploadInfo, result );
				}
				else
				{
					notifyUploadFail( UploadResult.NOT_ENOUGH_STORAGE );
				}
			}
			else
			{
				notifyUploadFail( UploadResult.FAIL_TO_UPLOAD );
			}
		}
	}
		
	
	private ProgressEventListener mZipProgressListener = 
			new ProgressEventListener( )
	{
		@Override
		public void onProgress( double progress )
		{
			// Zip progress is scaled into the first phase, for example 50 becomes 10.
			notifyUploadProgress( progress * PROGRESS_ZIP );
		}
		@Override
		public void onCancel( )
		{
			
		}
	};
	
	@Override
	protected ContentInfo generateContentInfo( LocalContent localContent )
	{
		ContentInfo result = new ContentInfo( );
		ProjectMetaData metaData = mLocalContent.projectData.metaData;
		
		// Metadata title, summary and tags are mapped onto the server content info, with the type
		// fixed to photoset and the subtype to zip.
		result.type = ContentType.photoset;
		result.subType = ContentSubType.zip;
		result.title = metaData.title;
		result.content = metaData.summary;
		result.tags = metaData.tags;
		
		return result;
	}

	private UploadEventListener mCoreUploadListener = 
			new UploadEventListener( )
	{
		@Override
		public void onStatusChanged( UploadStatus status, Object msg )
		{
			if ( status == UploadStatus.SUCCESS )
			{
				notifyUploadSuccess( getViewUrl( mUploadInfo.asset_id ) );
			}
			else if ( status == UploadStatus.FAIL )
			{
				notifyUploadFail( UploadResult.FAIL_TO_UPLOAD );
			}
			else if ( status == UploadStatus.UPLOADING )
			{
				UploadProgress progress = (UploadProgress)msg;
				// The upload share is offset by the full zip share. For example, a send_rate of 50
				// gives 50 × 0.8 + 20 = 60.
				double updatedProgress = progress.send_rate * PROGRESS_UPLOAD + 
										 PROGRESS_ZIP * 100;
				notifyUploadProgress( updatedProgress );
			}
		}
	};
}
