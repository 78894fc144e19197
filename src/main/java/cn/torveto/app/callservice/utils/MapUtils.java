package cn.torveto.app.callservice.utils;

/**
 * MapUtils
 * 
 */
public class MapUtils {
}
