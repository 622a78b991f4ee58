package com.lormefen.component;

/**
 * Holds a display name and a code string, both fixed at construction and read through getters.
 */
public class ToolItem {
	
	//名称
	private String name;
	//友盟统计code
	private String umCode;
	

	public ToolItem(String name,String umCode) {
		this.name = name;
		this.umCode = umCode;
	}
	
	public String getName() {
		return name;
	}
	public String getUmCode() {
		return umCode;
	}
}
