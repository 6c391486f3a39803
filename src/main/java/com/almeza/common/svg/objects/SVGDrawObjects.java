/*
 * Pairs an identifier with the Path drawn for it; the no-argument constructor leaves both null
 * until the setters run.
 */
package com.almeza.common.svg.objects;

import android.graphics.Path;

public class SVGDrawObjects {
	private String mId;
	private Path mPath;
	
	/*
	 * Constructors
	 */
	public SVGDrawObjects() {
		
	}
	
	public SVGDrawObjects(String id, Path path) {		
		this.mId = id;
		this.mPath = path;		
	}	
	
	/*
	 * Setters
	 */
	public void setId(String id){
		this.mId = id;
	}
	
	public void setPath(Path path) {
		this.mPath = path;
	}
	
	/*
	 * Getters
	 */
	public String getId() {
		return this.mId;
	}
	
	public Path getPath() {
		return this.mPath;
	}
}
