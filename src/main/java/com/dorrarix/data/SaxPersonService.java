/*
 * Parses the app's XML responses into entity objects, with one static reader per response type.
 * Each reader builds a fresh parser through createParser, runs one dedicated SAX handler over a
 * stream or string, closes the input and returns the value the handler collected. The readers hold
 * no state between calls, except the shared is_login flag. Only readdocXML and readChannelsXML
 * write that flag, each after its own parse finishes. readColumnXML and readPlayBackXML do not use
 * the SAX parser here; they hand the stream to a handler constructor instead.
 */
package com.dorrarix.data;

import com.dorrarix.conf.Confs;
import com.dorrarix.entity.ChannelGuide;
import com.dorrarix.entity.Channels;
import com.dorrarix.entity.ChargeResult;
import com.dorrarix.entity.LoginInfo;
import com.dorrarix.entity.RegisterResult;
import com.dorrarix.entity.SmsResult;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

public class SaxPersonService {
		/**
		 * Starts true and is overwritten with the handler's login flag by readdocXML and
		 * readChannelsXML, so it holds the result of whichever of those two completed last.
		 */
		public static boolean is_login=true;

		/**
		 * Both entity features must be accepted by the factory; if either is rejected, the
		 * exception leaves this method and the calling reader fails before any parsing.
		 */
		private static SAXParser createParser(SAXParserFactory factory) throws ParserConfigurationException, SAXException {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// The external-DTD feature is parser-specific, so a rejection is swallowed and the
			// factory's own setting for it stays in effect.
			try {
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			} catch (SAXNotRecognizedException e) {
				// 部分解析器不支持该特性
			} catch (SAXNotSupportedException e) {
				// 部分解析器不支持该特性
			}
			// Every reader passes in a factory it has just created, so features set here never
			// carry over between calls.
			return factory.newSAXParser();
		}

		/**
		 * If parse throws, the exception propagates before close runs, which holds for every
		 * reader below that closes after parsing.
		 */
		public static List<Apps> readAppXML(InputStream inStream) throws Exception {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser saxParser = createParser(spf);
			   XmlAppHandler handler = new XmlAppHandler();
			    saxParser.parse(inStream,handler);
				inStream.close();
			return handler.getAppsList();
		}
		
		/**
		 * Returns whatever member object XmlMemberHandler built during the parse.
		 */
		public static Member readMemberXml(InputStream is)throws Exception{
			// 创建一个解析XML的工厂对象  
	        SAXParserFactory sfp = SAXParserFactory.newInstance();  
		    // 创建解析XML的类对象  
		    SAXParser saxParser = createParser(sfp);  
		    // 指定由谁处理资源  
		    XmlMemberHandler handler = new XmlMemberHandler();  
		    // 解析资源  
            saxParser.parse(is, handler); 
            is.close();
            return handler.getMember();
		}
		
		/**
		 * Same sequence as the other readers, with XmlChannelGuideHandler collecting a single
		 * guide object.
		 */
		public static ChannelGuide readChannelGuide(InputStream is)throws Exception{
			// 创建一个解析XML的工厂对象  
	        SAXParserFactory sfp = SAXParserFactory.newInstance();  
		    // 创建解析XML的类对象  
		    SAXParser saxParser = createParser(sfp);  
		    // 指定由谁处理资源  
		    XmlChannelGuideHandler handler = new XmlChannelGuideHandler();  
		    // 解析资源  
            saxParser.parse(is, handler); 
            is.close();
            return handler.getChannelGuide();
		}
		
		/**
		 * The string is read as characters through StringReader and InputSource, so no byte
		 * encoding detection happens; the result is the handler's public play field, read
		 * directly.
		 */
		public static PlayValidateUrl readPlayvalidateUrl(String xmlstr) throws Exception {  
			StringReader read=new StringReader(xmlstr);
			InputSource source=new InputSource(read);
			// 创建一个解析XML的工厂对象  
	        SAXParserFactory spf = SAXParserFactory.newInstance();  
	        // 创建解析XML的类对象  
	        SAXParser saxParser = createParser(spf);  
	        XmlPlayvalidateHandler handler=new XmlPlayvalidateHandler();  
	        saxParser.parse(source, handler);  
	        read.close();
	        return handler.play;
	    }  
		
		/**
		 * readProductXml, readPackageInfo and readAllPackageInfo run the same XmlProductHandler
		 * and differ only in the document they are fed.
		 */
		public static List<Product> readProductXml(InputStream openStream) throws Exception {
			SAXParserFactory sfp = SAXParserFactory.newInstance();  
		    // 创建解析XML的类对象  
		    SAXParser saxParser = createParser(sfp);  
		    // 指定由谁处理资源  
		    XmlProductHandler  handler = new XmlProductHandler();  
		    // 解析资源  
           saxParser.parse(openStream, handler); 
            openStream.close();
            return handler.getListProduct();
		}
		
		/**
		 * The handler is built from the stream and its vodColumn field is read right after, so
		 * that field must already be filled in when the constructor returns.
		 */
		public static VodColumn readColumnXML(InputStream inStream) throws Exception{
			XmlColumnHandler handler = new XmlColumnHandler(inStream);
			VodColumn vodColumn = handler.vodColumn;
			inStream.close();
			return vodColumn;
		}
		
		/**
		 * Works like readColumnXML, but the stream is given to the XMLPlayBack constructor
		 * instead.
		 */
		public static VodColumn readPlayBackXML(InputStream inStream) throws Exception{
			XMLPlayBack handler = new XMLPlayBack(inStream);
			VodColumn vodColumn = handler.vodColumn;
			inStream.close();
			return vodColumn;
		}
		/**
		 * Returns the single link string gathered by XmlP2PLinkHandler.
		 */
		public static String p2pLinkXML(InputStream inStream) throws Exception {
			SAXParserFactory spf = SAXParserFactory.newInstance();  
	        SAXParser saxParser = createParser(spf);  
	        XmlP2PLinkHandler  handler = new XmlP2PLinkHandler();  
	        saxParser.parse(inStream, handler);  
	        inStream.close();
	        return handler.getlink();
		}
		
		/**
		 * The url is passed to the handler's constructor; after the parse, the handler's login
		 * flag replaces is_login.
		 */
		public static List<Document> readdocXML(InputStream inStream ,String url) throws Exception{
			SAXParserFactory spf = SAXParserFactory.newInstance();  
	        SAXParser saxParser = createParser(spf);  
	        XmlDocHandler  handler = new XmlDocHandler(url);  
	        saxParser.parse(inStream, handler);  
	        inStream.close();
	       // Set only after parse returns, so a failed parse leaves the previous is_login value
	       // untouched.
	       is_login = handler.isLogin();
	        return handler.getDocumentList();
		}
		
		public static List<Channels> readChannelsXML(InputStream inStream) throws Exception{
			SAXParserFactory spf = SAXParserFactory.newInstance();  
	        SAXParser saxParser = createParser(spf);  
	        XmlChannelHandler  handler = new XmlChannelHandler();  
	        saxParser.parse(inStream, handler);  
	        inStream.close();
	        // Same update as in readdocXML, taken from the channel handler this time.
	        is_login = handler.isLogin();
	        return handler.getListChannels();
				
		}
		public static List<Product> readPackageInfo(InputStream inStream)throws Exception{
			SAXParserFactory spf = SAXParserFactory.newInstance();  
	        SAXParser saxParser = createParser(spf);  
	        XmlProductHandler  handler = new XmlProductHandler();  
	        saxParser.parse(inStream, handler);  
	        inStream.close();
	        return handler.getListProduct();
		}
		
		public static List<Product> readAllPackageInfo(InputStream inStream)throws Exception{
			SAXParserFactory spf = SAXParserFactory.newInstance();  
	        SAXParser saxParser = createParser(spf);  
	        XmlProductHandler  handler = new XmlProductHandler();  
	        saxParser.parse(inStream, handler);  
	        inStream.close();
	        return handler.getListProduct();
		}
		
		/**
		 * Returns the playback item list collected by XmlPlayBackDocHandler.
		 */
		public static List<LiveBackItem> readPlayBackDocXML(InputStream inStream) throws Exception{
			SAXParserFactory spf = SAXParserFactory.newInstance();  
	        SAXParser saxParser = createParser(spf);  
	        XmlPlayBackDocHandler  handler = new XmlPlayBackDocHandler();  
	        saxParser.parse(inStream, handler);  
	        inStream.close();
			return handler.getPlayBackList();
		}
		
		/**
		 * The result is the server string that XmlChooseServerHandler chose while parsing.
		 */
		public static String chooseServer(InputStream input) throws Exception {
			// 创建一个解析XML的工厂对象  
	        SAXParserFactory sfp = SAXParserFactory.newInstance();  
		    // 创建解析XML的类对象  
		    SAXParser saxParser = createParser(sfp);  
		    // 指定由谁处理资源  
		    XmlChooseServerHandler handler = new XmlChooseServerHandler();  
		    // 解析资源  
           saxParser.parse(input, handler); 
            input.close();
            return handler.getAvaliableServer();
		}

		/**
		 * Produces a list of columns, whereas readColumnXML produces one VodColumn from a
		 * different handler.
		 */
		public static List<VodColumn> parseColumnXML(InputStream input) throws Exception {
			// 创建一个解析XML的工厂对象  
	        SAXParserFactory sfp = SAXParserFactory.newInstance();  
		    // 创建解析XML的类对象  
		    SAXParser saxParser = createParser(sfp);  
		    // 指定由谁处理资源  
		    XmlVodColumnHandler handler = new XmlVodColumnHandler();  
		    // 解析资源  
           saxParser.parse(input, handler); 
            input.close();
            return handler.getColumnList();
		}
		
		/**
		 * Returns the user info object built by XmlUserInfoHandler.
		 */
		public static UserInfo readUserInfo(InputStream inStream) throws Exception{
			SAXParserFactory spf = SAXParserFactory.newInstance();  
	        SAXParser saxParser = createParser(spf);  
	        XmlUserInfoHandler  handler = new XmlUserInfoHandler();  
	        saxParser.parse(inStream, handler);  
	        inStream.close();
			return handler.getUserinfo();
		}
		/**
		 * String input, handled the same way as in readPlayvalidateUrl(String).
		 */
		public static P2PInfo readp2pinfoXML(String xmlstr) throws Exception {  
			StringReader read=new StringReader(xmlstr);
			InputSource source=new InputSource(read);
			// 创建一个解析XML的工厂对象  
	        SAXParserFactory spf = SAXParserFactory.newInstance();  
	        // 创建解析XML的类对象  
	        SAXParser saxParser = createParser(spf);  
	        XmlP2PInfoHandler  handler=new XmlP2PInfoHandler();  
	        saxParser.parse(source, handler);  
	        read.close();
	        return handler.getP2PInfo();
		}
		
		/**
		 * readAdXML and readVodAdXML run the same XmlAdHandler; this one returns the map typed by
		 * key and Ad, the other returns it as a raw Map.
		 */
		public static Map<String,Ad> readAdXML(InputStream inStream) throws Exception{
			SAXParserFactory spf = SAXParserFactory.newInstance();  
	        SAXParser saxParser = createParser(spf);  
	        XmlAdHandler  handler = new XmlAdHandler();  
	        saxParser.parse(inStream, handler);  
	        inStream.close();  
	        return handler.getAdmap();
	   }
		
		public static Map readVodAdXML(InputStream inStream) throws Exception{
			SAXParserFactory spf = SAXParserFactory.newInstance();  
	        SAXParser saxParser = createParser(spf);  
	        XmlAdHandler  handler = new XmlAdHandler();  
	        saxParser.parse(inStream, handler);  
	        inStream.close();  
	        return handler.getAdmap();
		}
		
		/**
		 * Stream overload of readPlayvalidateUrl, returning the same public play field from the
		 * handler.
		 */
		public static PlayValidateUrl readPlayvalidateUrl(InputStream inStream) throws Exception {  
	        SAXParserFactory spf = SAXParserFactory.newInstance();  
	        SAXParser saxParser = createParser(spf);  
	        XmlPlayvalidateHandler  handler=new XmlPlayvalidateHandler();  
	        saxParser.parse(inStream, handler);  
	        inStream.close();  
	        return handler.play;
	    }  
		/**
		 * Returns the object that XmlLiveBackPlayvalidateHandler exposes through getLb.
		 */
		public static LiveBackPlayValidate parseLiveBackPlayValidateXml(InputStream inStream)throws Exception{
			SAXParserFactory spf = SAXParserFactory.newInstance();  
	        SAXParser saxParser = createParser(spf);  
	        XmlLiveBackPlayvalidateHandler  handler=new XmlLiveBackPlayvalidateHandler();  
	        saxParser.parse(inStream, handler);  
	        inStream.close();  
	        return handler.getLb();
		}
		
		/**
		 * Returns List<Confs> like readConfXml, but the list comes from XmlRoomsHandler parsing a
		 * string.
		 */
		public static List<Confs> readroomsXML(String xmlstr) throws Exception {  
			StringReader read=new StringReader(xmlstr);
			InputSource source=new InputSource(read);
			// 创建一个解析XML的工厂对象  
	        SAXParserFactory spf = SAXParserFactory.newInstance();  
	        // 创建解析XML的类对象  
	        SAXParser saxParser = createParser(spf);  
	        XmlRoomsHandler handler=new XmlRoomsHandler();  
	        saxParser.parse(source, handler);  
	        read.close();
	        return handler.getConf();
	    }  
		
		public static List<Confs> readConfXml(InputStream is)throws Exception{
			// 创建一个解析XML的工厂对象  
	        SAXParserFactory sfp = SAXParserFactory.newInstance();  
		    // 创建解析XML的类对象  
		    SAXParser saxParser = createParser(sfp);  
		    // 指定由谁处理资源  
		    XmlConfHandler handler = new XmlConfHandler();  
		    // 解析资源  
	        saxParser.parse(is, handler); 
	        is.close();
	        return handler.getConfs();
		}
		
		/**
		 * Returns the menu list built by XmlUiHandler.
		 */
		public static List<UiMenu> readUiXml(InputStream is) throws Exception {
			// 创建一个解析XML的工厂对象  
	        SAXParserFactory sfp = SAXParserFactory.newInstance();  
		    // 创建解析XML的类对象  
		    SAXParser saxParser = createParser(sfp);  
		    // 指定由谁处理资源  
		    XmlUiHandler handler = new XmlUiHandler();  
		    // 解析资源  
	        saxParser.parse(is, handler); 
	        is.close();
	        return handler.getUiMenuList();
		}
		
		/**
		 * Returns the login info that XmlLogInfoHandler collected.
		 */
		public static LoginInfo readLoginInfo(InputStream inStream)throws Exception
		{
			 // 创建一个解析XML的工厂对象  
	        SAXParserFactory spf = SAXParserFactory.newInstance();  
	        // 创建解析XML的类对象  
	        SAXParser saxParser = createParser(spf);  
	        // 指定由谁处理资源  
	        XmlLogInfoHandler handler = new XmlLogInfoHandler();  
	        // 解析资源  
	            saxParser.parse(inStream, handler);  
	            inStream.close();
			return handler.getLoginInfo();
		}
		
		/**
		 * Returns the messages XmlMessageHandler gathered.
		 */
		public static List<Message> parseMsg(InputStream is) throws Exception {
			// 创建一个解析XML的工厂对象  
	        SAXParserFactory spf = SAXParserFactory.newInstance();  
		    // 创建解析XML的类对象  
		    SAXParser saxParser = createParser(spf);  
		    // 指定由谁处理资源  
		    XmlMessageHandler handler = new XmlMessageHandler();  
		    // 解析资源  
	        saxParser.parse(is, handler); 
	        is.close();
	        return handler.getMessages();
		}
		/**
		 * These last three declare only the specific parser and IO exceptions rather than
		 * Exception.
		 */
		public static ChargeResult readBuyProduct(InputStream inStream) throws ParserConfigurationException, SAXException, IOException{
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser saxParser = createParser(spf);
			XmlChargeResultHandler handler = new XmlChargeResultHandler();
			saxParser.parse(inStream, handler);
			inStream.close();
			return handler.getChargeResult();
		}
		
		public static SmsResult readSmsInfo(InputStream inStream) throws ParserConfigurationException, SAXException, IOException{
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser saxParser = createParser(spf);
			XmlSmsInfoHandler handler = new XmlSmsInfoHandler();
			saxParser.parse(inStream, handler);
			inStream.close();
			return handler.getResult();
		}
		/**
		 * Returns the register result built by XmlRegisterInfoHandler.
		 */
		public static RegisterResult readRegisterInfo(InputStream inStream) throws ParserConfigurationException, SAXException, IOException{
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser saxParser = createParser(spf);
			XmlRegisterInfoHandler handler = new XmlRegisterInfoHandler();
			saxParser.parse(inStream , handler);
			inStream.close();
			return handler.getResult();
		}
}
