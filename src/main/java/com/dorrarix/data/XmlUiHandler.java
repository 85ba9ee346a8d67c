/*
 * Builds the menu list from attributes. Each <menu> start tag adds a UiMenu with an empty module
 * list, and each <module> inside it appends a UiModule. endElement clears the menu cursor, so
 * modules outside a menu are dropped.
 */
package com.dorrarix.data;

import com.dorrarix.tools.Tools;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析首页菜单 {@code <menus>}，图标下载到 ui/
 */
public class XmlUiHandler extends DefaultHandler {
	private List<UiMenu> uiMenuList = new ArrayList<UiMenu>();
	private UiMenu menu;

	public List<UiMenu> getUiMenuList() {
		return uiMenuList;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if ("menu".equals(qName)) {
			menu = new UiMenu();
			menu.setName(attributes.getValue("name"));
			menu.setMark(attributes.getValue("mark"));
			menu.setVoiceserverid(attributes.getValue("voiceserverid"));
			menu.setModuleList(new ArrayList<UiModule>());
			// Added before its modules are read, so a menu is listed even when it has none.
			uiMenuList.add(menu);
		} else if ("module".equals(qName) && menu != null) {
			UiModule module = new UiModule();
			module.setName(attributes.getValue("name"));
			module.setType(attributes.getValue("type"));
			module.setLink(attributes.getValue("link"));
			module.setSize(attributes.getValue("size"));
			module.setAbove(attributes.getValue("above"));
			module.setBelow(attributes.getValue("below"));
			module.setLeft(attributes.getValue("left"));
			module.setRight(attributes.getValue("right"));
			module.setDownapp(attributes.getValue("downapp"));
			module.setImg(attributes.getValue("img"));
			// Tools.downFile runs inside the SAX callback with the img attribute and the "ui/"
			// folder, so parsing waits for each call, and its return value becomes the module's
			// local image.
			module.setLocalimg(Tools.downFile(module.getImg(), "ui/"));
			menu.getModuleList().add(module);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if ("menu".equals(qName)) {
			menu = null;
		}
	}
}
