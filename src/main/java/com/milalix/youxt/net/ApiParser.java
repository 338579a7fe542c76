/*
 * Loads API definitions from the bundled asset apis.xml into a list of ApiInfo objects using a SAX
 * parser. The constructor builds one reusable XMLReader; each parseApi call attaches a fresh
 * handler, streams the asset through it, and returns what the handler collected. The handler keeps
 * a text buffer that is cleared at each element start and read at each element end, filling the
 * current ApiInfo field by field and adding it to the list when its api element closes.
 */
package com.milalix.youxt.net;

import android.content.Context;
import android.util.Log;

import com.milalix.youxt.bean.ApiInfo;
import com.milalix.youxt.net.handler.BaseResponseHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class ApiParser {
	private static final String TAG = "ApiParser";
	private Context context;
	private SAXParserFactory factory;
	private SAXParser parser;
	private XMLReader xmlReader;
	public ApiParser(Context context) {
		super();
		this.context = context;
		factory = SAXParserFactory.newInstance();
		// The handler matches elements by localName, which a parser fills in only when it is
		// namespace aware.
		factory.setNamespaceAware(true);
		try {
			parser = factory.newSAXParser();
			xmlReader = parser.getXMLReader();
		} catch (ParserConfigurationException e) {
			Log.e(TAG, "Failed to initilize api parser", e);
		} catch (SAXException e) {
			Log.e(TAG, "Failed to initilize api parser", e);
		}
	}
	/**
	 * If the asset cannot be opened, parsing never starts and the handler's list is still null; if
	 * parsing fails midway, only the api entries closed before the error are returned.
	 */
	public List<ApiInfo> parseApi() {
		ApiParserHandler handler = new ApiParserHandler();
		xmlReader.setContentHandler(handler);
		try {
			xmlReader.parse(new InputSource(context.getAssets().open("apis.xml")));
		} catch (IOException e) {
			Log.e(TAG, "Failed to open api xml", e);
		} catch (SAXException e) {
			Log.e(TAG, "Failed to parse api xml", e);
		}
		return handler.getApis();
	}
	class ApiParserHandler extends DefaultHandler {
		private List<ApiInfo> apis = null;
		private ApiInfo apiInfo = null;
		private StringBuilder currentDataBuilder;
		@Override
		public void startDocument() throws SAXException {
			super.startDocument();
			apis = new ArrayList<ApiInfo>();
			currentDataBuilder = new StringBuilder();
			Log.d(TAG, "Apiinfo Parsing begin.");
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			if(localName.equalsIgnoreCase("api")) {
				apiInfo = new ApiInfo();
			}
			// Clearing here means that at a leaf's end the buffer holds only that leaf's text.
			currentDataBuilder.delete(0, currentDataBuilder.length());
		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			super.characters(ch, start, length);
			// SAX may split one text node across several calls, so chunks are appended rather than
			// assigned.
			currentDataBuilder.append(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			super.endElement(uri, localName, qName);
			String value = currentDataBuilder.toString();
			if(localName.equalsIgnoreCase("kindergartenID")) {
				try {
					// Integer.valueOf does not trim, so " 12" as well as "abc" lands in the catch
					// and gives id -1, while "12" gives 12.
					int id = Integer.valueOf(value);
					apiInfo.setId(id);
				} catch(NumberFormatException e) {
					apiInfo.setId(-1);
					e.printStackTrace();
				}
			} else if(localName.equalsIgnoreCase("method")) {
				apiInfo.setMethod(value);
			} else if(localName.equalsIgnoreCase("url")) {
				apiInfo.setUrl(value);
			} else if(localName.equalsIgnoreCase("parames")) {
				if(!value.trim().equals("")) {
					// Limit 0 drops trailing empty pieces: "a, b ," yields [a, b] after trimming,
					// and "," yields no pieces, leaving parames unset.
					String[] requires = value.split(",", 0);
					if(requires.length > 0) {
						List<String> parameList = new ArrayList<String>();
						for(int i = 0; i < requires.length; i++) {
							parameList.add(requires[i].trim());
						}
						apiInfo.setParames(parameList);
					}
				}
			} else if(localName.equals("handler")) {
				// The element text is a simple class name inside the handler package; an unknown
				// name aborts the whole parse through the SAXException, losing all later entries.
				String className = "com.milalix.youxt.net.handler." + value;
				try {
					@SuppressWarnings("unchecked")
					Class<BaseResponseHandler<?>> clazz = (Class<BaseResponseHandler<?>>)Class.forName(className);
					apiInfo.setResolver(clazz);
				} catch (ClassNotFoundException e) {
					Log.e(TAG, "Parsing api information failed, " + className + " not found.", e);
					throw new SAXException("Resolver class " + className + " not found.", e);
				}
			} else if(localName.equals("api")) {
				Log.d(TAG, apiInfo.toString());
				apis.add(apiInfo);
			}
		}

		@Override
		public void endDocument() throws SAXException {
			super.endDocument();
			Log.i(TAG, "Parsing api info ended with " + apis.size() + " api(s) parsed.");
		}
		
		public List<ApiInfo> getApis() {
			return apis;
		}
		
		
	}
}
