package com.miletec.framework.util.tech;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Callback invoked for each matched XML node
 */
public interface XmlNodeVisitor
{
	/**
	 * Called while the parser sits on the matched start tag.
	 */
	void visit(XmlPullParser parser) throws IOException, XmlPullParserException;
}
