/*
 * Fixed constants naming the library and giving its numeric and text version plus build
 * identifier.
 */
package com.norvazo.csjlabellib;

public final class Inf
{
    public static final String SDK_DESCRIPTION = "NORTHWIND Android Label Prin SDK";
    public static final int SDK_VERSION_CODE = 103;
    public static final String SDK_VERSION_NAME = "1.03";
    public static final String SDK_BUILD_VERSION = "1.03-20190402.001";
}
