/*
 * Builds and parses a Base64 text packet made of a 4-byte length field, a 20-byte header, a
 * 3DES-encrypted body and a 16-byte MD5 over the header plus the body. createPacket fills the
 * header from PacketContent fields, lays out the body as device id, JSON, text, voice and image
 * bytes, encrypts it, appends the digest and puts the length in front. parsePacket reverses this:
 * it checks the digest, decrypts the body and reads the header fields and lengths, then uses the
 * JSON's VF and IF file lists to size the trailing voice and image sections. The header offsets
 * here and in setPacketHead must stay in step.
 */
package com.garrotor.api.parket;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garrotor.api.utils.Base64;
import com.garrotor.api.utils.Des3Utils;
import com.garrotor.api.utils.MD5Utils;
import com.garrotor.api.utils.TypeUtils;

import java.util.ArrayList;
import java.util.List;

public class PacketsUtils {
	
	//解析包-----------------------------------------------------begin----------------------------------------------------------
	/**
	 * 
	 * 
	 * 拆包
	 * 
	 * 
	 */
	public static PacketContent parsePacket(String packetStr){
		//用于存储解析包含数据
		PacketContent con = null;
		byte[] data = null;
		
		// Any failure inside is caught below and becomes a null return, so callers must check for
		// null. This covers a bad digest, failed decryption or a non-numeric length field.
		try {
			data = Base64.decode(packetStr);
			if(data == null ) throw new Exception("报文字符串转换字节数组时失败");
			// 进行验证，
			if (validatePacket(data)){
				// 得到包体的字节数组,并解密
				byte[] packetBodyByte = getPacketBody(data);
				// 得到包内容前20个字节，并赋值
				con = new PacketContent();
				// Header fields follow the 4-byte length: big type at 4, type at 5-6, sender at 7,
				// session id at 8-12, JSON length at 13-16, text length at 17-20, content type at
				// 21, encode type at 22 and answer code at 23. Each sits 4 bytes further than in
				// setPacketHead.
				byte[] lengthTemp = new byte[4];
				copyArray(data, 0, lengthTemp, 0, lengthTemp.length);
				con.setLength(TypeUtils.getString(lengthTemp));
				
				byte[] bigTypeTemp = new byte[1];
				copyArray(data, 4, bigTypeTemp, 0, bigTypeTemp.length);
				con.setBigType(TypeUtils.getString(bigTypeTemp));
				
				byte[] typeTemp = new byte[2];
				copyArray(data, 5, typeTemp, 0, typeTemp.length);
				con.setType(TypeUtils.getString(typeTemp));
				
				byte[] senderCodeTemp = new byte[1];
				copyArray(data, 7, senderCodeTemp, 0, senderCodeTemp.length);
				con.setSenderCode(TypeUtils.getString(senderCodeTemp));
				
				byte[] sessionIdTemp = new byte[5];
				copyArray(data, 8, sessionIdTemp, 0, sessionIdTemp.length);
				con.setSessionId(TypeUtils.getString(sessionIdTemp));
				//数据包两种内容，一种是Json串，一种时文本串
				
				byte[] jsonLenTemp = new byte[4];
				copyArray(data, 13, jsonLenTemp, 0, jsonLenTemp.length);
				// Lengths pass through TypeUtils.getString and then Integer.parseInt, so a field
				// that doesn't decode to digits throws and the packet is rejected.
				int jsonLen = Integer.parseInt(TypeUtils.getString(jsonLenTemp));
				
				byte[] textLenTemp = new byte[4];
				copyArray(data, 17, textLenTemp, 0, textLenTemp.length);
				int textLen = Integer.parseInt(TypeUtils.getString(textLenTemp));
				
				byte[] contentTypeTemp = new byte[1];
				copyArray(data, 21, contentTypeTemp, 0, contentTypeTemp.length);
				con.setContentType(TypeUtils.getString(contentTypeTemp));
				int contentType = Integer.parseInt(con.getContentType());
				
				byte[] encodeTypeTemp = new byte[1];
				copyArray(data, 22, encodeTypeTemp, 0, encodeTypeTemp.length);
				con.setEncodeType(TypeUtils.getString(encodeTypeTemp));
				
				byte[] answerCodeTemp = new byte[1];
				copyArray(data, 23, answerCodeTemp, 0, answerCodeTemp.length);
				con.setAnswerCode(TypeUtils.getString(answerCodeTemp));
				
				//开始截取包体
				int start = 0;
				//deviceId包含32字节
				byte[] deviceIdTemp = new byte[32];
				// The decrypted body starts with a 32-byte device id, and start then moves past
				// each section in the order setPacketBody wrote them. With a JSON length of 100
				// and a text length of 20, text begins at 132 and voice at 152.
				copyArray(packetBodyByte, start, deviceIdTemp, 0, deviceIdTemp.length);
				con.setDeviceId(TypeUtils.byteArrayToString(deviceIdTemp));
				String jsonData = null;
				
				start += 32;
				// When the JSON length is zero, jsonData stays null, which skips all JSON parsing
				// below and leaves both file lists empty.
				if (jsonLen > 0){
					byte[] jsonTemp = new byte[jsonLen];
					copyArray(packetBodyByte, start, jsonTemp, 0, jsonTemp.length);
					
		    		jsonData = TypeUtils.byteArrayToString(jsonTemp);
					con.setJsonData(jsonData);
				}
				
				//得到JSON串，解析json
				System.out.println("---------jsonData----------" + jsonData);
				
				start += jsonLen;
				
				if(textLen > 0){
					byte[] textDataTemp = new byte[textLen];
					copyArray(packetBodyByte, start, textDataTemp, 0, textDataTemp.length);
					con.setTextData(TypeUtils.byteArrayToString(textDataTemp));
				}
				
				start += textLen;
				
				
				
				JSONObject jobj = null;
				JSONObject pObj = null;
				JSONObject rObj = null;
				JSONObject uObj = null;
				
				JSONArray rAry = null;
				JSONArray iAry = null;
				JSONArray vAry = null;

				int voiceLen = 0;
				int imageLen = 0;
				
				// Parsed with fastjson. P, R, RL and U are each copied into the content only when
				// their key is present.
				if(jsonData != null){
					jobj = JSONObject.parseObject(jsonData);
				}
				
				if (jobj != null){
					if(jobj.containsKey("P")){
						pObj = jobj.getJSONObject("P");
						con.setPjsonObject(pObj);
					}
					if(jobj.containsKey("R")){
						rObj = jobj.getJSONObject("R");
						con.setRjsonObject(rObj);
					}
					if(jobj.containsKey("RL")){
						rAry = jobj.getJSONArray("RL");
						con.setRljsonArray(rAry);
					}
					if(jobj.containsKey("U")){
						uObj = jobj.getJSONObject("U");
						con.setUjsonObject(uObj);
					}
					//语音包，图片包，都会存在解析的情况，无法避免
					if(!(contentType == 0 || contentType == 1)){
						if(jobj.containsKey("VF")){
							vAry = jobj.getJSONArray("VF");
						}
						if(jobj.containsKey("IF")){
							iAry = jobj.getJSONArray("IF");
						}
					}
				}
				
				// Each VF entry's S size is added to voiceLen, and the sum is how many body bytes
				// after the text are voice data; for example, two files of 300 and 200 give 500.
				int vLen = vAry == null ? 0 : vAry.size();
				
				if (vLen > 0){
					 List<FileContent> voiceFileList = new ArrayList<FileContent>();
					 JSONObject obj = null;
					 for (int i = 0; i < vLen; i++) {
						 obj = vAry.getJSONObject(i);
						 FileContent file = new FileContent();
						 file.setSize(obj.getIntValue("S"));
						 file.setName(obj.getString("N"));
						 file.setType(obj.getString("T"));
		                 voiceFileList.add(file);
		                 voiceLen += file.getSize();
	                 }
					 con.setVoiceFileList(voiceFileList);
				}
				
				int iLen = iAry == null ? 0 : iAry.size();
				
				// Image sizes are summed the same way from IF, and image bytes follow the voice
				// bytes in the body.
				if (iLen > 0) {
					List<FileContent> imageFileList = new ArrayList<FileContent>();
	 					JSONObject obj = null;
	                for (int i = 0; i < iLen; i++) {
	                	obj = iAry.getJSONObject(i);
	                    FileContent file = new FileContent();
	                    file.setSize(obj.getIntValue("S"));
	                    file.setName(obj.getString("N"));
	                    file.setType(obj.getString("T"));
	                    imageFileList.add(file);
	                    imageLen += file.getSize();
	                }
	                con.setImageFileList(imageFileList);                    	
	            }
				
				// A size total larger than the rest of the body makes arraycopy throw, and
				// parsePacket then returns null.
				if(voiceLen > 0){
					byte[] voiceDataTemp = new byte[voiceLen];
					copyArray(packetBodyByte, start, voiceDataTemp, 0, voiceDataTemp.length);
					con.setVoiceData(voiceDataTemp);
				}
				
				start += voiceLen;
				
				if(imageLen > 0){
					byte[] imageDataTemp = new byte[imageLen];
					copyArray(packetBodyByte, start, imageDataTemp, 0, imageDataTemp.length);
					con.setImageData(imageDataTemp);
				}
			} else {
				throw new Exception("数据包验证失败，不做处理");
			}
		} catch (Exception e) {
			e.printStackTrace();
			con = null;
		}
		return con;
	}
	//解析包----------------------------------------------------------END---------------------------------------------------------------
	
	//封包----------------------------------------------------------Begin--------------------------------------------------------------
	/**
	 * 
	 *生成包 
	 * 
	 * @param packetContent
	 * @return
	 * @throws Exception
	 */
	public static String createPacket(PacketContent packetContent) throws Exception {
		byte[] packetHeadByte = null;
		byte[] packetBodyByte = null;
		byte[] restultByte = null;
		byte[] packetContentByte = null;
		byte[] md5Code = null;
		
		try {
			//包内容开始设置
			// 设置包头
			packetHeadByte = setPacketHead(packetContent);
			// 设置包体
			packetBodyByte = setPacketBody(packetContent);
			//加密包体
			packetBodyByte = Des3Utils.encodeByteArray(packetBodyByte);
			// The MD5 covers the header plus the encrypted body, the same span that validatePacket
			// rehashes from offset 4.
			packetContentByte = new byte[packetHeadByte.length + packetBodyByte.length];
			copyArray(packetHeadByte, 0, packetContentByte, 0, packetHeadByte.length);
			copyArray(packetBodyByte, 0, packetContentByte, packetHeadByte.length, packetBodyByte.length);
			
			//计算MD5校验码
			md5Code = MD5Utils.getMD5(packetContentByte);
			// 将获得包的长度转化成长度为4个字节的字节数组
			String lenStr = String.valueOf(packetHeadByte.length + packetBodyByte.length + md5Code.length);
			//4字节
			byte[] lenByte = TypeUtils.getByte16(lenStr, 4);
			//包长，然后是包内容，再是md5校验
			restultByte = new byte[lenByte.length + packetHeadByte.length
					+ packetBodyByte.length + md5Code.length];
			//填充包长度
			copyArray(lenByte, 0, restultByte, 0, lenByte.length);
			//填充包内容
			copyArray(packetContentByte, 0, restultByte, (lenByte.length),
					(packetHeadByte.length + packetBodyByte.length));
			//填充包md5校验码
			copyArray(md5Code, 0, restultByte, (lenByte.length
					+ packetHeadByte.length + packetBodyByte.length), md5Code.length);
		} catch (Exception e) {
			// Failures reach the caller unchanged, unlike parsePacket, which turns them into null.
			throw e;
		}
		return Base64.encode(restultByte);
	}
	
	/**
	 * 
	 * 包数据判断，用16字节md5码进行校验
	 * 
	 * 
	 * @param parketDataArray
	 * @return
	 * @throws Exception
	 */
	private static boolean validatePacket(byte[] parketDataArray) throws Exception{
		byte[] data = null;
		byte[] md5Temp = null;
		byte[] MD5Code = null;
		boolean validatePacket = false;
		try {
			//后16位,包位应该是包长+包头+包体+16位md5长度
			data = new byte[16];
			// The last 16 bytes are the stored digest. Everything between the 4-byte length and
			// the digest (total length minus 20 bytes) is rehashed and compared byte by byte.
			// Input shorter than 20 bytes gives a negative size or copy range and throws.
			copyArray(parketDataArray, parketDataArray.length - 16, data, 0, data.length);
			md5Temp = new byte[(parketDataArray.length - 20)];
			copyArray(parketDataArray, 4, md5Temp, 0, md5Temp.length);
			MD5Code = MD5Utils.getMD5(md5Temp);
			//16位MD5验证
			validatePacket = (MD5Code.length == 16) ? true : false;
			if(validatePacket){
				for(int i = 0; i < 16; i++){
					if(data[i] != MD5Code[i]){
						validatePacket = false;
						break;
					}
				}
			}
		} catch (Exception e) {
			throw e;
		}
		return validatePacket;
	}
	
	/**
	 * 包体获取，每次都是这么获取的
	 * @param parketDataArray
	 * @return
	 * @throws Exception
	 */
	private static byte[] getPacketBody(byte[] parketDataArray) throws Exception {
		byte[] packetBody = null;
		try {
			//len 4字节，头20字节，然后是md5 16字节，20+4+16固定为40
			packetBody = new byte[(parketDataArray.length - 40)];
			copyArray(parketDataArray, 24, packetBody, 0, packetBody.length);
			packetBody = Des3Utils.decodeByteArray(packetBody);
		} catch (Exception e) {
			throw e;
		}
		return packetBody;
	}
	
	//包头添加，每次都是相同的格式
	private static byte[] setPacketHead(PacketContent packetContent){
		// 包头共20字节，不含包长
		byte[] packetHead = new byte[20];
		// 设置部分包头
		byte[] temp = TypeUtils.getByte16(packetContent.getBigType(), 1);
		// TypeUtils.getByte16 sizes each field to its fixed width, and the fields are copied at 0,
		// 1-2, 3, 4-8, 9-12, 13-16, 17, 18 and 19. parsePacket reads them 4 bytes later because
		// the length comes before the header.
		copyArray(temp, 0, packetHead, 0, 1);
		//设置comType
		temp = TypeUtils.getByte16(packetContent.getType(), 2);
		copyArray(temp, 0, packetHead, 1, 2);
		//设置sender
		temp = TypeUtils.getByte16(packetContent.getSenderCode(), 1);
		copyArray(temp, 0, packetHead, 3, 1);
		//设置sessionid
		temp = TypeUtils.getByte16(packetContent.getSessionId(), 5);
		copyArray(temp, 0, packetHead, 4, 5);
		// JSON数据包长度设置到4个字节的byte[]中
		temp = TypeUtils.getByte16(String.valueOf(isEmpty(packetContent.getJsonData()) ? 0 : packetContent.getJsonDataByte().length), 4);
		copyArray(temp, 0, packetHead, 9, 4);
		// 文本数据包长度设置到4个字节的byte[]中 
		temp = TypeUtils.getByte16(String.valueOf(isEmpty(packetContent.getTextData()) ? 0 : packetContent.getTextDataByte().length), 4);
		copyArray(temp, 0, packetHead, 13, 4);
		// 内容类型设置到1个字节的byte[]中
		temp = TypeUtils.getByte16(String.valueOf(packetContent.getContentTypeByData()), 1);
		copyArray(temp, 0, packetHead, 17, 1);
		// 加密类型设置到1个字节的byte[]中
		temp = TypeUtils.getByte16(packetContent.getEncodeType(), 1);
		copyArray(temp, 0, packetHead, 18, 1);
		// 应答类型设置到1个字节的byte[]中
		temp = TypeUtils.getByte16(packetContent.getAnswerCode(), 1);
		copyArray(temp, 0, packetHead, 19, 1);
		return packetHead;
	}
	
	//返回包体的length
	private static int getPacketBodyLength(PacketContent packetContent){
		//32deviceid
		int lengthSum = 0;
		// Adds 32 for the device id to the byte length of each optional section, with null
		// sections counting as 0; 50 JSON bytes and nothing else give 82.
		lengthSum += (packetContent.getJsonDataByte() == null ? 0 : packetContent.getJsonDataByte().length);
		lengthSum += 32;
		lengthSum += (packetContent.getTextDataByte() == null ? 0 : packetContent.getTextDataByte().length);
		lengthSum += (packetContent.getVoiceData() == null ? 0 : packetContent.getVoiceData().length);
		lengthSum += (packetContent.getImageData() == null ? 0 : packetContent.getImageData().length);
		return lengthSum;
	}
	
	//依次拷贝deviceId、json串、文本串、语音、图片到包体
	private static byte[] setPacketBody(PacketContent packetContent){
		byte[] result = null;
		// 获取包内容长度
		int length = getPacketBodyLength(packetContent);
		if(length == 0) return new byte[]{};
		// 如果包内容长度等于0，则不用执行以下操作，包内容设置为空，否则设置包内容
		result = new byte[length];
		//deviceId
		int start = 0;
		// Sections are packed back to back, with start moving only by the bytes copied. The order
		// must match parsePacket's reading order: device id, JSON, text, voice, image.
		byte[] data = packetContent.getDeviceIdDataByte();
		if (data != null && data.length > 0) {
			copyArray(data, 0, result, start, data.length);
			start += data.length;
		}
		//json串
		data = packetContent.getJsonDataByte();
		if (data != null && data.length > 0) {
			copyArray(data, 0, result, start, data.length);
			start += data.length;
		}

		//文本串
		data = packetContent.getTextDataByte();
		if (data != null && data.length > 0) {
			copyArray(data, 0, result, start, data.length);
			start += data.length;
		}
		//语音串
		data = packetContent.getVoiceData();
		if (data != null && data.length > 0) {
			copyArray(data, 0, result, start, data.length);
			start += data.length;
		}
		//图片串
		data = packetContent.getImageData();
		if (data != null && data.length > 0) {
			copyArray(data, 0, result, start, data.length);
		}
		return result;
	}
	
	/**
	 * System.arraycopy throws on out-of-range positions, so length mismatches in building and
	 * parsing surface through here.
	 */
	private static void copyArray(byte[] src, int srcPos, byte[] dest, int destPos, int length) {
		System.arraycopy(src, srcPos, dest, destPos, length);
	}
	
	/**
	 * Null, empty and whitespace-only strings all count as empty.
	 */
	private static boolean isEmpty(String str) {
		if (str == null || str.length() == 0 || str.trim().length() == 0)
			return true;
		else
			return false;
	}
}
