/*
 * Holds a database file path and its parent directory as plain strings.
 */
package cn.elvivan.businesstime.common.db;

public class NetRequestFailDB {
	//目录

	String filePath = "data/data/cn.elvivan.businesstime/databases/netRequestFailDB";
	String pathStr = "data/data/cn.elvivan.businesstime/databases/";
}
