/*
 * Moves a pull parser forward to find named child elements and hands each one to a visitor
 * callback. visitNodes advances to the first start tag of the parent element, then delegates to
 * visitNodesOnSameLevel. That method visits each start tag with the node name until it reaches the
 * parent's end tag or the end of the document. The visitor sees the parser positioned on the
 * matched start tag, so it can read that tag's attributes. Matching is by name only, so tags with
 * the node name nested deeper inside the parent are visited as well.
 */
package com.miletec.framework.util.tech;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Helpers for visiting XML nodes with a pull parser
 */
public final class XmlTraversal
{
	private XmlTraversal()
	{
	}
	
	/**
	 * Skips to the first start tag of the parent node, then visits the matching nodes inside it
	 */
	public static void visitNodes(String nodeName, String parentNodeName, XmlPullParser parser, XmlNodeVisitor visitor) throws IOException, XmlPullParserException
	{
		if (null == parentNodeName) throw new IllegalArgumentException("'parentName' must be non-null reference");
		if (null == nodeName) throw new IllegalArgumentException("'nodeName' must be non-null reference");
		if (null == parser) throw new IllegalArgumentException("'parser' must be non-null reference");
		if (null == visitor) throw new IllegalArgumentException("'visitor' must be non-null reference");
		
		while (true)
		{
			// Events before the parent's start tag are discarded; if the parent never appears,
			// nothing is visited and the method returns at the end of the document.
			int eventType = parser.next();
			if (XmlPullParser.START_TAG == eventType && parentNodeName.equals(parser.getName()))
			{
				// The parser now sits on the parent's start tag, so the inner loop begins with the
				// parent's first child.
				visitNodesOnSameLevel(nodeName, parentNodeName, parser, visitor);
				break;
			}
			if (XmlPullParser.END_DOCUMENT == eventType)
			{
				break;
			}
		}
	}
	
	/**
	 * Visits every node with the given name until the end tag of the parent node
	 */
	public static void visitNodesOnSameLevel(String nodeName, String parentNodeName, XmlPullParser parser, XmlNodeVisitor visitor) throws IOException, XmlPullParserException
	{
		if (null == parentNodeName) throw new IllegalArgumentException("'parentName' must be non-null reference");
		if (null == nodeName) throw new IllegalArgumentException("'nodeName' must be non-null reference");
		if (null == parser) throw new IllegalArgumentException("'parser' must be non-null reference");
		if (null == visitor) throw new IllegalArgumentException("'visitor' must be non-null reference");

		while (true)
		{
			int eventType = parser.next();
			
			if (XmlPullParser.START_TAG == eventType) 
			{
				if (nodeName.equals(parser.getName()))
				{
					// The visitor may advance the parser itself, and any events it consumes are
					// not seen by this loop.
					visitor.visit(parser);
				}
			}
			else if (XmlPullParser.END_TAG == eventType)
			{				
				// Stops at the first end tag with the parent's name, even when that tag closes a
				// nested element of the same name.
				if (parentNodeName.equals(parser.getName()))
				{
					break;
				}
			}
			else if (XmlPullParser.END_DOCUMENT == eventType)
			{
				// Ends the loop when the parent element is never closed.
				break;
			}
		}
	}
}
