package com.mm.android.avnetsdk.utilty;

/**
 * byte 数组的小端读写扩展
 */
public class ExtByte
{
	/**
	 * byte[]转dint int
	 * 
	 * @param buffer
	 *            data
	 * @param offset
	 *            起始位置
	 * @return dint
	 */
	public static int DINT(byte[] buffer, int offset)
	{
		return (buffer[offset] & 0xFF) | (buffer[offset + 1] & 0xFF) << 8
				| (buffer[offset + 2] & 0xFF) << 16
				| (buffer[offset + 3] & 0xFF) << 24;
	}

	/**
	 * int 型赋值给byte[]
	 * 
	 * @param buffer
	 *            byte 缓存
	 * @param offset
	 *            起始位置
	 * @param value
	 *            赋值内容
	 */
	public static void DWORD(byte[] buffer, int offset, int value)
	{
		buffer[offset] = (byte) (value & 0xFF);
		buffer[offset + 1] = (byte) ((value >> 8) & 0xFF);
		buffer[offset + 2] = (byte) ((value >> 16) & 0xFF);
		buffer[offset + 3] = (byte) ((value >> 24) & 0xFF);
	}

	/**
	 * 16位 赋值给byte
	 * 
	 * @param buffer
	 *            byte 缓存
	 * @param offset
	 *            起始位置
	 * @param value
	 *            赋值内容
	 */
	public static void SHORT(byte[] buffer, int offset, int value)
	{
		buffer[offset] = (byte) (value & 0xFF);
		buffer[offset + 1] = (byte) ((value >> 8) & 0xFF);
	}

}
