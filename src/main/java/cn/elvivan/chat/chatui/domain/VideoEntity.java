/*
 * Holds one video's file path, title, duration, size and ID as plain public fields.
 */
package cn.elvivan.chat.chatui.domain;

public class VideoEntity {
	public String filePath;
	public String title;
	public int duration;
	public int size;
	public int ID;
}
