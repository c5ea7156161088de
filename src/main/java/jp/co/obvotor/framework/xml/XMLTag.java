/*
 * One element node, read by XMLInput and written by XMLOutput. The constructor creates empty
 * attribute and child lists, ready for adding.
 */
package jp.co.obvotor.framework.xml;

import java.util.ArrayList;
import java.util.List;

public class XMLTag {
    public String name;
    public List<XMLTagAttribute> attributeList;
    public String text;
    public List<XMLTag> tagList;

    public XMLTag(String name) {
        this.name = name;
        attributeList = new ArrayList<XMLTagAttribute>();
        tagList = new ArrayList<XMLTag>();
    }
}
