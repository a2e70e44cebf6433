/*
 * Contract for creating, loading from a path, removing and saving project content, each reporting
 * success as a boolean, plus access to the project data and setters for its metadata and creation
 * time.
 */
package com.syrono.lecturecam.interfaces;

import com.syrono.lecturecam.data.contentsdata.BaseProjectData;
import com.syrono.lecturecam.data.contentsdata.ProjectMetaData;

public interface ProjectWorkerInterface {
 boolean newContent();

 boolean loadContent(String contentPath);

 boolean removeContent();

 boolean saveContent();

 BaseProjectData getProjectData();
 
 void setProjectMetaData(ProjectMetaData projectMetaData);
 
 void setCreationTime(String creationTime);
}
