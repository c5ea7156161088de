/*
 * Writes an XMLTag tree to a UTF-8 file with a standalone XML declaration. The root element is
 * named at construction and is followed by its attributes, then either its text or its child tags.
 * output creates the directory when needed and opens the file. writeTag recurses depth-first
 * through the children, and writeAttribute emits attributes on the tag just opened.
 */
package jp.co.obvotor.framework.xml;

import android.util.Xml;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class XMLOutput {
    public String rootName;
    public List<XMLTagAttribute> attributeList;
    public String text;
    public List<XMLTag> tagList;

    public XMLOutput(String rootName) {
        this.rootName = rootName;
        attributeList = new ArrayList<XMLTagAttribute>();
        tagList = new ArrayList<XMLTag>();
    }

    public void output(String path, String fileName) throws Exception {
        if (!new File(path).exists()  || !new File(path).isDirectory()) {
            new File(path).mkdirs();
        }
        FileOutputStream fos = new FileOutputStream(path + File.separator + fileName);
        try {
            XmlSerializer slz = Xml.newSerializer();
            slz.setOutput(fos, "UTF-8");
            slz.startDocument("UTF-8", true);
            slz.startTag("", rootName);
            // Attributes must be written right after startTag and before any text or child.
            writeAttribute(slz, attributeList);
            // Text and children are exclusive: a non-null text means tagList is ignored, the same
            // rule writeTag applies.
            if (text != null) {
                slz.text(text);
            } else {
                writeTag(slz, tagList);
            }
            slz.endTag("", rootName);
            slz.endDocument();
            // Flushes the serializer's buffered output before the finally block closes the stream.
            slz.flush();
        } finally {
            fos.close();
        }
    }

    private void writeTag(XmlSerializer slz, List<XMLTag> tagList) throws Exception {
        for (XMLTag tag : tagList) {
            slz.startTag("", tag.name);
            writeAttribute(slz, tag.attributeList);
            if (tag.text != null) {
                slz.text(tag.text);
            } else {
                writeTag(slz, tag.tagList);
            }
            slz.endTag("", tag.name);
        }
    }

    private void writeAttribute(XmlSerializer slz, List<XMLTagAttribute> attributeList) throws Exception {
        for (XMLTagAttribute atb : attributeList) {
            slz.attribute("", atb.name, atb.value);
        }
    }
}
