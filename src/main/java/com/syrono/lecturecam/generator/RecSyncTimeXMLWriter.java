/*
 * Builds and writes the recording sync-time XML. init stores the server time, client time and item
 * list and prepares the base writer. write checks them, creates the root, sets the two time
 * attributes, appends one record_time_item per list entry and prints the document to the given
 * path. init must run before write, because write reads the stored fields and the base document.
 */
package com.syrono.lecturecam.generator;

import com.syrono.lecturecam.data.RecSyncTimeData;

import java.util.List;

import org.w3c.dom.Element;

public class RecSyncTimeXMLWriter extends BaseXMLWriter {
	private String mServerTime;
	private String mClientTime;
	private List<RecSyncTimeData> mTimeDataList;
	
	public boolean init(String serverTime, String clientTime, List<RecSyncTimeData> timeDataList) {
		mServerTime = serverTime;
		mClientTime = clientTime;
		mTimeDataList = timeDataList;
		
		return super.init();
	}

	@Override
	public boolean write(String path) {		
		// Nothing is written when either time is missing or the list is empty, and the caller gets
		// false.
		if(mServerTime == null || mClientTime == null || mTimeDataList == null || mTimeDataList.size() < 1) {
			return false;
		}
		
		this.setRoot();
		
		this.appendServerAndClientTime(rootElem, mServerTime, mClientTime);
		
		// Items are written in list order, but the order attribute comes from each entry rather
		// than from its position.
		for(RecSyncTimeData timeData : mTimeDataList) {
			this.appendTimeItem(rootElem, timeData);
		}
		
		return super.printXML(path);
	}

	@Override
	protected void setRoot() {
        rootElem = doc.createElement(RecSyncTimeTagTable.XML_RECSYNC_RECORD_TIME);
        doc.appendChild(rootElem);
	}

    public void appendServerAndClientTime(Element rootElem, String serverTime, String clientTime) {
    	rootElem.setAttribute(RecSyncTimeTagTable.XML_SERVER_TIME, adjustTimeStr(serverTime));
        rootElem.setAttribute(RecSyncTimeTagTable.XML_CLIENT_TIME, adjustTimeStr(clientTime));
    }

    /**
     * Each of requested, executed and completed is added only when non-null, so an item can have
     * zero to three children. type and order are always set, and a null type throws from toString.
     */
    public void appendTimeItem(Element rootElem, RecSyncTimeData timeData) {
        Element itemElem = doc.createElement(RecSyncTimeTagTable.XML_RECORD_TIME_ITEM);
        
        itemElem.setAttribute(RecSyncTimeTagTable.XML_TYPE, timeData.type.toString());
        itemElem.setAttribute(RecSyncTimeTagTable.XML_ORDER, Integer.toString(timeData.order));
        
        Element requestedElem = doc.createElement(RecSyncTimeTagTable.XML_REQUESTED);
        Element executedElem = doc.createElement(RecSyncTimeTagTable.XML_EXECUTED);
        Element completedElem = doc.createElement(RecSyncTimeTagTable.XML_COMPLETED);
        
        if(timeData.requested != null) {
        	requestedElem.setTextContent(adjustTimeStr(timeData.requested));
        	itemElem.appendChild(requestedElem);
        }
        
        if(timeData.executed != null) {
        	executedElem.setTextContent(adjustTimeStr(timeData.executed));
        	itemElem.appendChild(executedElem);
        }
        
        if(timeData.completed != null) {
        	completedElem.setTextContent(adjustTimeStr(timeData.completed));
        	itemElem.appendChild(completedElem);
        }
        
        rootElem.appendChild(itemElem);
    }
    
	/**
	 * Appends a trailing Z unless one is already there: "12:00:00" becomes "12:00:00Z" and
	 * "12:00:00Z" is kept as it is. A null input throws.
	 */
	private String adjustTimeStr(String timeStr) {
		String result = "";
		
		result = timeStr.endsWith("Z") ? timeStr : timeStr + "Z";
		
		return result;
	}	

}
