package cn.torveto.app.callservice.utils;

/**
 * 
 * Object 工具
 */
public class ObjectUtlis {
}
