/*
 * Loads id-to-value string pairs from an XML resource at construction and looks them up by id. The
 * constructor walks the first strings element through XmlTraversal and stores the id and value
 * attributes of each string child. Parse errors are logged and keep whatever entries were read
 * before the error. getById returns the id itself when no value is stored for it.
 */
package com.miletec.framework.util.tech;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class StringsTable
{
	private static final int TABLE_CAPACITY = 32;
	
	private final HashMap<String, String> table = new HashMap<String, String>(TABLE_CAPACITY);
	
	public StringsTable(final int idOfFileWithTable, Resources resources)
	{
		if (null == resources) throw new IllegalArgumentException("'resources' must be non-null reference");

		XmlResourceParser parser = resources.getXml(idOfFileWithTable);
		
		if (null != parser)
		{
			try
			{
				XmlTraversal.visitNodes("string", "strings", parser, 
					new XmlNodeVisitor()
					{
						@Override
						public void visit(XmlPullParser parser) throws IOException, XmlPullParserException
						{
							String id = parser.getAttributeValue(null, "id");
							String value = parser.getAttributeValue(null, "value");
						
							// An entry missing either attribute is logged and skipped rather than
							// stored.
							if (null != id && null != value)
							{
								// A repeated id overwrites the value stored earlier.
								table.put(id, value);
							}
							else
							{
								Log.e("StringsTable", "illegal data found in string table file with id=" + idOfFileWithTable);
							}
						}
					}
				);
			}
			catch (IOException e)
			{
				Log.e("StringsTable", "error while parsing data file: " + e.getMessage());
			}
			catch (XmlPullParserException e) 
			{
				Log.e("StringsTable", "error while parsing data file: " + e.getMessage());
			}
			finally 
			{
				// Runs whether parsing succeeded or failed, so the parser is released either way.
				parser.close();
			}
		}
	}

	public String getById(String id)
	{
		String value = table.get(id);
		// An unknown id such as "title" comes back unchanged as "title".
		return (null != value) ? value :  id; 
	}
}
