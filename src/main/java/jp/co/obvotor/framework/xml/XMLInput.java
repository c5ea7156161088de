/*
 * Reads a UTF-8 XML file with a pull parser into a simple tree. The root element's name,
 * attributes and text go into the public fields, and each child of the root becomes an XMLTag
 * built recursively. input drives the event loop, inputSub consumes one element through its
 * matching end tag, and setAttribute copies the attributes of the element the parser is on. The
 * lists are never cleared, so calling input twice on one object appends to them.
 */
package jp.co.obvotor.framework.xml;

import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class XMLInput {
    public String rootName;
    public String text;
    public List<XMLTagAttribute> attributeList = new ArrayList<XMLTagAttribute>();
    public List<XMLTag> tagList = new ArrayList<XMLTag>();

    public void input(String path, String fileName) throws Exception {
        FileInputStream fis = new FileInputStream(new File(path + File.separator + fileName));
        try {
            XmlPullParser psr = Xml.newPullParser();
            psr.setInput(fis, "UTF-8");
            while (true) {
                int event =  psr.next();
                if (event == XmlPullParser.END_DOCUMENT) {
                    break;
                }
                switch (event) {
                    case XmlPullParser.START_TAG:
                        // Depth 1 is the root element. Deeper start tags reach this loop only as
                        // direct children of the root, because inputSub consumes everything below
                        // them.
                        if (psr.getDepth() == 1) {
                            rootName = psr.getName();
                            setAttribute(psr, attributeList);
                        } else {
                            tagList.add(inputSub(psr));
                        }
                        break;
                    case XmlPullParser.TEXT:
                        // Keeps only the last text event seen outside child elements, which can be
                        // whitespace between or after children.
                        text = psr.getText();
                        break;
                }
            }
        } finally {
            fis.close();
        }
    }

    /**
     * Called with the parser on a START_TAG. Nested start tags recurse, and each recursion
     * consumes its own end tag, so the END_TAG that breaks this loop is this element's own. Only
     * the last text chunk is kept, so earlier text in mixed content is lost.
     */
    private XMLTag inputSub(XmlPullParser psr) throws Exception {
        XMLTag tag = new XMLTag(psr.getName());
        setAttribute(psr, tag.attributeList);
        while (true) {
            int event =  psr.next();
            if (event == XmlPullParser.END_TAG) {
                break;
            }
            switch (event) {
                case XmlPullParser.START_TAG:
                    tag.tagList.add(inputSub(psr));
                    break;
                case XmlPullParser.TEXT:
                    tag.text = psr.getText();
                    break;
            }
        }
        return tag;
    }

    /**
     * Copies the current start tag's attributes, in parser order, into either the root's list or a
     * tag's own list.
     */
    private void setAttribute(XmlPullParser psr, List<XMLTagAttribute> attributeList) throws Exception {
        for (int i = 0; i < psr.getAttributeCount(); i++) {
            XMLTagAttribute atb = new XMLTagAttribute();
            atb.name = psr.getAttributeName(i);
            atb.value = psr.getAttributeValue(i);
            attributeList.add(atb);
        }
    }
}
