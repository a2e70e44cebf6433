/*
 * Thin layer over ContentsManager that lists, finds, stores and deletes LocalContent records and
 * builds new ones from project data. When a stored record is not found by project id,
 * getLocalContent builds one from the current site, user and path configuration but does not store
 * it. insertContent stamps the creation time and fills a default title before handing the record
 * to the manager.
 */
package com.syrono.lecturecam.module;

import android.annotation.SuppressLint;

import com.syrono.lecturecam.LectureCamApp;
import com.syrono.lecturecam.R;
import com.syrono.lecturecam.config.ConfigurationManager;
import com.syrono.lecturecam.config.PathConfig;
import com.syrono.lecturecam.config.SiteConfig;
import com.syrono.lecturecam.config.UserInfoConfig;
import com.syrono.lecturecam.data.LocalContent;
import com.syrono.lecturecam.data.contentsdata.BaseProjectData;
import com.syrono.lecturecam.data.contentsdata.ContentType;
import com.syrono.lecturecam.util.StringToDateConverter;
import com.syrono.lecturecam.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class LocalContentWorker {
	/**
	 * "aaa" is the AM/PM marker and "K" is the hour from 0 to 11, so 14:05 formats as "PM 2:05" in
	 * an English locale.
	 */
	public static final String TITLE_DATE_FORMAT = "aaa K:mm";

	public LocalContentWorker(){
	}

	/**
	 * Each worker gets its own manager built from the application context.
	 */
	ContentsManager mContentsManager = new ContentsManager(LectureCamApp.getContext());
	public ArrayList<LocalContent> getLocalContentList() {
		return mContentsManager.requestLocalContentList();
	}

	/**
	 * Returns the stored record for projectData.id, or a new unsaved one; call insertContent to
	 * persist it.
	 */
	public LocalContent getLocalContent(BaseProjectData projectData) {
		LocalContent localContent = mContentsManager.findLocalContent(projectData.id);

		if (localContent == null) {
			localContent = createLocalContent(projectData);
		}

		return localContent;
	}

	public LocalContent getLocalContent(String id){
		return mContentsManager.findLocalContent(id);
	}

	@SuppressLint("SimpleDateFormat")
	public boolean insertContent(LocalContent localContent) {
		// Stamps local time as 14 digits with no separators, replacing any earlier creation time
		// on every insert.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		localContent.projectData.creationTime = simpleDateFormat.format(new Date());

		setTitleIfEmpty(localContent.projectData);
		mContentsManager.insertLocalContent(localContent);
		return true;
	}

	/**
	 * An empty title becomes a localized type name plus the time, e.g. a video at 14:05 becomes
	 * "<video> (PM 2:05)"; other content types get an empty name, giving " (PM 2:05)".
	 */
	private void setTitleIfEmpty(BaseProjectData projectData){
		if (projectData.metaData.title.isEmpty()) {
			String defaultName = "";
			String time = StringToDateConverter.getStringFromDate(new Date(), TITLE_DATE_FORMAT);
			if (projectData.contentType == ContentType.doc) {
				defaultName = Util.getLocalizedString(R.string._image);
			} else if (projectData.contentType == ContentType.video) {
				defaultName = Util.getLocalizedString(R.string._video);
			} else if (projectData.contentType == ContentType.video_remote) {
				defaultName = Util.getLocalizedString(R.string._video_remote);
			}
			projectData.metaData.title = defaultName+" ("+time+")";
		}
	}

	public boolean deleteContent(LocalContent localContent){
		return mContentsManager.deleteLocalContent(localContent);
	}

	@SuppressLint("SimpleDateFormat")
	public LocalContent createLocalContent(BaseProjectData projectData){
		UserInfoConfig userInfo = ConfigurationManager.getInstance().getUserInfoConfig();
		SiteConfig siteConfig = ConfigurationManager.getInstance().getSiteConfig();
		PathConfig pathConfig = ConfigurationManager.getInstance().getPathConfig();

		LocalContent localContent = new LocalContent();

		localContent.siteName = siteConfig.getSiteInfo().getId();
		localContent.userId = userInfo.userId;

		localContent.CopyFormProjectData(projectData);

		localContent.relativeFolderPath = localContent.configureRelativeFolderPath();
		localContent.pathConfig = pathConfig.getContentPathConfig(projectData.id);
		return localContent;

	}
}
