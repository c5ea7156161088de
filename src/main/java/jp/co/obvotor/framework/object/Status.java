/*
 * Empty marker interface for status types.
 */
package jp.co.obvotor.framework.object;

public interface Status {}
