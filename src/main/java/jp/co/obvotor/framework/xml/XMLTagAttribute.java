/*
 * One name-value attribute pair, kept in order on the root or on an XMLTag.
 */
package jp.co.obvotor.framework.xml;

public class XMLTagAttribute {
    public String name;
    public String value;
}
