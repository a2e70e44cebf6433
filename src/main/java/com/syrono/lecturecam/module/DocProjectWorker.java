/*
 * Holds one document project as a DocProjectData in memory, together with the content folder on
 * disk that ContentPathConfig resolves from the project id. newContent or loadContent must run
 * first, because together they set both mProjectData and mContentPathConfig, and every other
 * method reads them. Slide edits go through a DocBaseSlideWorker from DocSlideWorkerFactory, so
 * that the slide's files and the slide list change together. backUpContent snapshots both the data
 * and the folder, and rollbackContent restores both. saveContent takes the first slide's thumbnail
 * for the project and then hands the data to DocProjectExporter.
 */
package com.syrono.lecturecam.module;

import com.syrono.lecturecam.config.ConfigurationManager;
import com.syrono.lecturecam.config.ContentPathConfig;
import com.syrono.lecturecam.config.DocSlideItemConfig;
import com.syrono.lecturecam.config.PathConfig;
import com.syrono.lecturecam.data.contentsdata.ContentType;
import com.syrono.lecturecam.data.contentsdata.DocProjectData;
import com.syrono.lecturecam.data.contentsdata.DocSlideData;
import com.syrono.lecturecam.data.contentsdata.DocSlideType;
import com.syrono.lecturecam.data.contentsdata.ProjectMetaData;
import com.syrono.lecturecam.interfaces.ProjectWorkerInterface;
import com.syrono.lecturecam.util.FileSystemUtil;
import com.syrono.lecturecam.util.Util;

import java.util.ArrayList;

/**
 * 문서 콘텐츠 Project 제작을 수행한다.
 */
public class DocProjectWorker implements ProjectWorkerInterface
{
	/**
	 * Set by initializeWorkDir or loadContent, and keyed by the project id. Every file path in
	 * this class is resolved against it.
	 */
	private ContentPathConfig mContentPathConfig;
	private DocProjectData mProjectData;
	/**
	 * Snapshot taken by backUpContent. It stays null until then, and rollbackContent does nothing
	 * while it is null.
	 */
	private DocProjectData mBackUpData;
	
	@Override
	public boolean newContent( )
	{
		// The GUID has to exist before initializeWorkDir, because the work directories are derived
		// from mProjectData.id.
		initializeProjectData( );
		return initializeWorkDir( );
	}
	
	/**
	 * Deletes the content folder, empties the slide list and recreates the directory tree while
	 * keeping the id, so the same folder path is reused. It needs a prior newContent or
	 * loadContent, and returns false if any directory cannot be created.
	 */
	public boolean resetContent( )
	{
		boolean result = false;
		
		this.removeContent( );
		
		mProjectData.totalSlide = 0;
		mProjectData.slideList = new ArrayList<DocSlideData>( ); 
		result = initializeWorkDir( );
		
		return result;
	}
	
	@Override
	public boolean loadContent(String contentId)
	{
		PathConfig systemPathConfig = 
				ConfigurationManager.getInstance( ).getPathConfig( );
		// The path config is switched to contentId before the importer reads from it. If the
		// import fails, this field already points at the new id while mProjectData keeps its
		// previous value.
		mContentPathConfig = systemPathConfig.getContentPathConfig( contentId );
		
		DocProjectImporter importer = new DocProjectImporter( );
		boolean result = importer.run( mContentPathConfig );
		if ( result != true )
		{
			return false;
		}
		else
		{
			mProjectData = importer.getProjectData( );
			// The id is overwritten with contentId so that later path lookups match the folder the
			// data was loaded from.
			mProjectData.id = contentId;
			return true;
		}
	}

	/**
	 * 콘텐츠 변경을 위해, 콘텐츠 원본을 백업한다.
	 */
	public void backUpContent( )
	{
		String srcPath;
		String destPath;
		
		if ( mProjectData == null )
		{
			return;
		}
		
		// The backup is a separate DocProjectData object filled through Copy, so later edits made
		// through mProjectData do not reassign it.
		mBackUpData = new DocProjectData( );
		mBackUpData.Copy( mProjectData );
		
		srcPath = mContentPathConfig.getContentsRootDir( );
		destPath = mContentPathConfig.getBackUpRootDir( );
		// The backup folder is created before the content folder is copied into it.
		FileSystemUtil.makeDir( destPath, true );
		FileSystemUtil.copy( srcPath, destPath );
	}

	/**
	 * 변경된 콘텐츠를 원래대로 되돌린다.
	 */
	public void rollbackContent( )
	{
		if ( mBackUpData == null )
		{
			return;
		}
		
		String srcPath = mContentPathConfig.getContentsRootDir( );
		String backupPath = mContentPathConfig.getBackUpRootDir( );
		
		// With no backup folder on disk, neither the content folder nor the in-memory data is
		// touched.
		if ( !FileSystemUtil.exists( backupPath ) )
		{
			return;
		}
		
		// The content folder is deleted before the copy back, so the restored folder holds what
		// the backup copy brings back rather than a mix with files added later.
		FileSystemUtil.deleteFolder( srcPath );
		
		// Copying into the existing object, instead of replacing it, keeps references handed out
		// by getProjectData pointing at the restored data.
		mProjectData.Copy( mBackUpData );
		FileSystemUtil.copy( backupPath, srcPath );
	}
	
	/**
	 * 작업한 콘텐츠를 저장할 수 있는지 
	 */
	public boolean isEnableSaveContent( )
	{
		if (mProjectData == null)
		{
			return false;
		}
		
		if (mProjectData.slideList == null)
		{
			return false;
		}
		
		if (mProjectData.slideList.size( ) == 0)
		{
			return false;
		}
		
		return true;
	}
	
	@Override
	public boolean saveContent( )
	{
		// With an empty slide list, get(0) in prepareSaveContent throws, so callers check
		// isEnableSaveContent first.
		prepareSaveContent( );
		
		DocProjectExporter projectExporter = new DocProjectExporter( );
		return projectExporter.save( mProjectData, mContentPathConfig );
	}

	private void prepareSaveContent( )
	{
		DocSlideData firsSlide = mProjectData.slideList.get( 0 );
		// The project thumbnail is the big thumbnail of whichever slide is first at save time.
		// After swapSlide moves a slide to index 0, that slide's thumbnail is used on the next
		// save.
		mProjectData.thumbnailPath = firsSlide.thumbnails.bigPath;
	}
	
	@Override
	public boolean removeContent( )
	{
		// Only the folder on disk is deleted. mProjectData and the path config stay as they were.
		String contentsDir = mContentPathConfig.getContentsRootDir( );
		return FileSystemUtil.deleteFolder( contentsDir );
	}
	
	public DocSlideData addImageSlide( String srcImagePath )
	{
		DocSlideData result = null;
		
		DocSlideItemConfig slideItemConfig = new DocSlideItemConfig( );
		DocSlideWorkerFactory factory = new DocSlideWorkerFactory( );
		DocBaseSlideWorker slideWorker = 
				factory.createSlideWorker( DocSlideType.image );
		
		slideItemConfig.type = DocSlideType.image;
		slideItemConfig.srcImagePath = srcImagePath;
		slideItemConfig.contentPathConfig = mContentPathConfig;
		
		// The worker creates the slide's files under the content path. The slide is appended only
		// when it returns non-null data, so on failure this method returns null and the list is
		// unchanged.
		DocSlideData updatedData = slideWorker.create( slideItemConfig );
		if ( updatedData == null )
		{
			result = null;
		}
		else
		{
			mProjectData.slideList.add( updatedData );
			result = updatedData;
		}
		
		return result;
	}
	
	/**
	 * 원하는 인덱스의 슬라이드를 삭제한다.
	 * 
	 * @param index	삭제할 슬라이드 인덱스
	 */
	public boolean removeSlide( int index )
	{
		boolean result = false;
		
		// An out-of-range index returns false without touching files or the list.
		if ( index >= mProjectData.slideList.size( ) ||
				index < 0 )
		{
			return result;
		}
		
		DocSlideData docSlide = mProjectData.slideList.get( index );
		
		DocSlideWorkerFactory factory = new DocSlideWorkerFactory( );
		DocBaseSlideWorker slideWorker = factory.createSlideWorker( docSlide.type );
		// The list entry is dropped only after the worker has removed the slide's files. If that
		// fails, the slide stays in the list.
		if ( slideWorker.remove( docSlide, mContentPathConfig ) )
		{
			mProjectData.slideList.remove( index );
			result = true;
		}
		else
		{
			result = false;
		}
		
		return result;
	}
	
	/**
	 * 두개의 슬라이드의 위치를 바꾼다.
	 * 
	 * @param curIndex	변경할 슬라이드의 현재 인덱스
	 * @param newIndex	변경할 슬라이드의 이동한 인덱스
	 * @return	슬라이드의 정상 이동 시, true, 그렇지 않으면 false
	 */
	public boolean swapSlide( int curIndex, int newIndex )
	{
		// 인덱스가 잘못된 경우 처리하지 않음.
		if ( curIndex >= mProjectData.slideList.size( ) ||
				curIndex < 0 || newIndex >= mProjectData.slideList.size( ) ||
				newIndex < 0 )
		{
			return false;
		}
		
		// This is a move rather than a swap: the slide is taken out and reinserted at newIndex.
		// For example, A,B,C,D with curIndex 0 and newIndex 2 becomes B,C,A,D. Both indexes are
		// checked against the size before removal, so newIndex equal to size-1 puts the slide at
		// the end.
		DocSlideData temp = mProjectData.slideList.get( curIndex );
		mProjectData.slideList.remove( curIndex );
		mProjectData.slideList.add( newIndex, temp );
		
		return true;
	}
	
	private void initializeProjectData( )
	{
		mProjectData = new DocProjectData( );
		mProjectData.contentType = ContentType.doc;
		// Each call makes a new GUID, so each new project gets its own content folder.
		mProjectData.id = Util.createGUID( );
	}
	
	private boolean initializeWorkDir( )
	{
		PathConfig systemPathConfig = 
				ConfigurationManager.getInstance( ).getPathConfig( );
		mContentPathConfig = systemPathConfig.getContentPathConfig( mProjectData.id );
		
		PathConfig pathConfig = ConfigurationManager.getInstance( ).getPathConfig( );
		// The app root is created first, then the content tree from parent to children. The ||
		// chain stops at the first makeDir that fails, so later directories are not attempted.
		if ( !FileSystemUtil.makeDir( pathConfig.getAppRootDir( ), false ) ||
				!FileSystemUtil.makeDir( mContentPathConfig.getContentsRootDir( ), true ) ||
				!FileSystemUtil.makeDir( mContentPathConfig.getDocContentsDir( ), true ) ||
				!FileSystemUtil.makeDir( mContentPathConfig.getDocWebFilesDir( ), true ) ||
				!FileSystemUtil.makeDir( mContentPathConfig.getDocSlidesDir( ), true ) ||
				!FileSystemUtil.makeDir( mContentPathConfig.getDocThumbnailsDir( ), true ) )
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	@Override
	public DocProjectData getProjectData( )
	{
		return mProjectData;
	}
	
	/**
	 * Only the data is replaced. mContentPathConfig still follows the previous id.
	 */
	public void setProjectData( DocProjectData projectData )
	{
		mProjectData = projectData;
	}

	/**
	 * 원래 이미지 파일들의 전체 경로를 반환한다.
	 * 
	 * @return 원래 이미지 파일들의 전체 경로 리스트
	 */
	public ArrayList<String> getSrcImagePaths( )
	{
		ArrayList<String> result = new ArrayList<String>( );
		String path;
		int count = getNumberOfSlides( );
		
		for ( int i = 0; i < count; ++i )
		{
			path = getSrcResourceFullPath( i );
			if ( path == null )
			{
				// Slides whose path comes back null are skipped, so the list can be shorter than
				// the slide count.
				continue;
			}
			else
			{
				result.add( path );
			}
		}
		
		return result;
	}
	
	public String getSrcResourceFullPath( int imageIndex )
	{
		String result = null;
		
		// 이미지 인덱스가 슬라이드 카운트 초과, 0 미만인 경우
		if ( imageIndex >= mProjectData.slideList.size( ) ||
				imageIndex < 0 )
		{
			result = null;
		}
		else
		{
			DocSlideData docSlideData = mProjectData.slideList.get( imageIndex );
			// The slide's first resource is taken as its image, so resourceList must hold at least
			// one item. Its filename is joined onto the slides directory.
			String imagePath = docSlideData.resourceList.get( 0 ).filename;
			result = Util.combine( mContentPathConfig.getDocSlidesDir( ), imagePath );
		}
		
		return result;
	}
	
	public int getNumberOfSlides( )
	{
		int result = 0;
		
		// A null slide list counts as zero slides, but mProjectData itself must be non-null.
		if ( mProjectData.slideList == null )
		{
			result = 0;
		}
		else
		{
			result = mProjectData.slideList.size( );
		}
		
		return result;
	}

	@Override
	public void setProjectMetaData( ProjectMetaData metaData )
	{
		// The values are copied into the existing metaData object, which must already exist.
		mProjectData.metaData.Copy( metaData );
	}

	@Override
	public void setCreationTime( String creationTime )
	{
		mProjectData.creationTime = creationTime;
	}

}
