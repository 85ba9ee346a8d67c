/*
 * Bean for one home-screen menu: its name, mark, voiceserverid and the list of UiModule tiles it
 * shows. Values are kept as strings exactly as set. moduleList stays null until setModuleList is
 * called, so readers must check it.
 */
package com.dorrarix.data;

import java.util.List;

/**
 * 首页菜单
 */
public class UiMenu {
	private String name;
	private String mark;
	private String voiceserverid;
	private List<UiModule> moduleList;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public String getVoiceserverid() {
		return voiceserverid;
	}

	public void setVoiceserverid(String voiceserverid) {
		this.voiceserverid = voiceserverid;
	}

	public List<UiModule> getModuleList() {
		return moduleList;
	}

	public void setModuleList(List<UiModule> moduleList) {
		this.moduleList = moduleList;
	}
}
