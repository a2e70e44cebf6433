/*
 * Maps a slide type to the worker that creates and removes slides of that type. Only the image
 * type yields a worker, and any other type returns null.
 */
package com.syrono.lecturecam.module;

import com.syrono.lecturecam.data.contentsdata.DocSlideType;

/**
 * 슬라이드 추가 시, 슬라이드 타입에 따른 생성자를 반환한다.
 */
public class DocSlideWorkerFactory
{
	public DocBaseSlideWorker createSlideWorker( DocSlideType slideType )
	{
		DocBaseSlideWorker result = null;
		if ( slideType == DocSlideType.image )
		{
			result = new DocImageSlideWorker( );
		}
		else if ( slideType == DocSlideType.PDF )
		{
			
		}
		
		return result;
	}
}
