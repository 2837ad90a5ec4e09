/*
 * A file or folder entry with name, path, size text, modification time and folder size, sorted by
 * compareTo. The ordering puts folders before files and then orders each group by name, ignoring
 * case. modelDate is not part of the ordering.
 */
package com.dorvotra.entity;

public class FileItem implements Comparable<FileItem> {
	private String fileName;
	private String filePath;
	private String fileData;
	private String fileSize;
	private long modelDate;
	private boolean isFolder;
	private int folderSize;
	@Override
	public int compareTo(FileItem other) {
		int resultInt = 0;
		try {
			long compInt = this.getModelDate()-other.getModelDate(); 
			// Two entries of the same kind are ordered by name, ignoring case. For example,
			// "A.txt" comes before "b.txt". If either name is null, the exception is caught and
			// the result is 0.
			if(other.isFolder==this.isFolder)
			{
				resultInt = this.getFileName().compareToIgnoreCase(other.getFileName());
			}
			else
			{
				// A file compared with a folder returns 1, so the file sorts after it. The
				// opposite case returns -1.
				if(other.isFolder && !this.isFolder)
				{
					resultInt = 1;
				}
				else
				{
					resultInt =-1;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultInt;
	}
	public String getFileData() {
		return fileData;
	}
	public String getFileName() {
		return fileName;
	}
	public String getFilePath() {
		return filePath;
	}
	public String getFileSize() {
		return fileSize;
	}
	public int getFolderSize() {
		return folderSize;
	}

	public long getModelDate() {
		return this.modelDate;
	}

	public boolean isFolder() {
		return isFolder;
	}

	public void setFileData(String fileData) {
		this.fileData = fileData;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public void setFolder(boolean isFolder) {
		this.isFolder = isFolder;
	}

	public void setFolderSize(int folderSize) {
		this.folderSize = folderSize;
	}

	public void setModelDate(long modelDate) {
		this.modelDate = modelDate;
	}
}
