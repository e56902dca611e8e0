package com.torvotia.general.ad;

/**
 * The style slot of a TemplateView. Nothing sets or reads a style, so it holds none.
 */
public final class NativeTemplateStyle {
}
