/*
 * Two border styles a chart border may take: Simple and All.
 */
package com.soldario.aiCharts.Enums;

/**
 * Border style variations we support.
 */
public enum ChartBorderStyle {
    Simple,
    All
}
