package com.neusoft.neuchild.sxln.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class TextFileUtils {
	/**
	 * 读取文本文件内容并追加到StringBuffer buf
	 * @param buf 要求使用 StringBuffer
	 * @param path 读取文件完整路径，包含文件名
	 * @throws IOException
	 */
	public static void readLinesInto(StringBuffer buf, String path) throws IOException{
		InputStream f = new FileInputStream(path);
		// Bytes are decoded with the platform default charset.
		BufferedReader din = new BufferedReader(new InputStreamReader(f));
		
		// Every line, the last one included, gets a trailing "\n", so "a\nb" reads as "a\nb\n". An
		// empty file leaves buf unchanged.
		String line = din.readLine();
		while(line != null){
			buf.append(line);
			// because readLine() strips out the line terminators,
			// we need to append the line separator ourselves
			buf.append("\n");
			line = din.readLine();
		}
		
		din.close();
		f.close();
	}
	
	/**
	 * 如果文件存在，则返回文件内容，如不存在，则新建一个文件
	 * @param filePath 文件路径
	 * @param fileName 文件名
	 * @throws IOException
	 */
	public static String readOrCreateText(String filePath,String fileName) throws IOException{
		//获得文件路径
		String path = filePath+File.separator+fileName;
		//新建文本StringBuffer 对象
		StringBuffer data = new StringBuffer();
		
		//判断文件是否存在，如不存在则新建文件
        File myMessage = new File(path);
        // A failed creation is only printed; the read below then throws FileNotFoundException.
        if(!myMessage.exists()){
            try {
            	myMessage.createNewFile(); 
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
		//读取文件内容
		readLinesInto(data, path);
		return data.toString();
	}
	
	/**
	 * 文件删除函数
	 * @param file
	 * @throws IOException
	 */
	public static void deleteFile(File file) throws IOException{
		file.delete();
	}
}
