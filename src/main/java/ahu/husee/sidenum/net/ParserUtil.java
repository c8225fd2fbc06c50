/*
 * Turns server responses into model objects. One method reads a JSON result code; all the others
 * walk XML with an Android pull parser. Each XML method steps through parser events until
 * END_DOCUMENT, matches start-tag names against Node constants or a few literal names, and copies
 * attribute values by name into a model built before the loop. Single-object methods fill one
 * model, with errorCode and errorInfo taken from a status element where they read one, and return
 * null when the parser throws. List methods create their list on START_DOCUMENT, begin a new item
 * at each item start tag and append it at the matching end tag; on a parser error they still
 * return what they collected so far. No state is shared between calls, since each call builds its
 * own parser and models.
 */
package ahu.husee.sidenum.net;

import ahu.husee.sidenum.model.ArrayModel;
import ahu.husee.sidenum.model.BaseModel;
import ahu.husee.sidenum.model.DialBack;
import ahu.husee.sidenum.model.DownLoadModel;
import ahu.husee.sidenum.model.FAQ;
import ahu.husee.sidenum.model.NumberCity;
import ahu.husee.sidenum.model.NumberSort;
import ahu.husee.sidenum.model.Package;
import ahu.husee.sidenum.model.PackageFeeList;
import ahu.husee.sidenum.model.PayFlow;
import ahu.husee.sidenum.model.PayRecord;
import ahu.husee.sidenum.model.PaySendConfig;
import ahu.husee.sidenum.model.ProhibitNum;
import ahu.husee.sidenum.model.ShareModel;
import ahu.husee.sidenum.model.TrialNumber;
import ahu.husee.sidenum.model.User;
import ahu.husee.sidenum.model.UserFeeModel;
import ahu.husee.sidenum.util.DateUtil;

import android.util.Log;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * xml解析通用类
 */
public class ParserUtil {
	
	/**
	 * Reads the JSON field named by Node.RESULT_JSON into errorCode. Both branches below store the
	 * same string, so "0" and any other code are copied unchanged, and errorInfo is never set
	 * here. Text that is not a JSON object, or an object without that field, raises JSONException,
	 * and the method returns null instead of a model.
	 */
	public static BaseModel parserJsonBaseModel(String respone)
	{
		// Created before parsing so it can be returned as soon as the code is read; it is replaced
		// by null only on the exception path.
		BaseModel bmJson=new BaseModel();
		try {
			JSONObject jsonObj = new JSONObject(respone);
			String error=jsonObj.getString(Node.RESULT_JSON);
			if(error.equals("0"))
			{
				bmJson.errorCode="0";
			}else{
				bmJson.errorCode=error;
			}
		} catch (JSONException e) {
			// Null is the only signal of a malformed or incomplete response, so callers check for
			// it before reading errorCode.
			bmJson=null;
		}
		
		return bmJson;
	}
	
	/**
	 * 判断返回结果的错误码是否为0x0000
	 * 
	 * @param respone
	 * @return
	 */
	public static boolean parserBoolean(String respone) {
		// Starts as true so the early return inside the loop can hand back success; every other
		// exit yields false.
		boolean result = true;
		XmlPullParser parser = Xml.newPullParser();
		try {
			// The whole response is wrapped as an in-memory byte stream. A null respone throws
			// NullPointerException here, and neither catch block handles it, so it escapes to the
			// caller; the same holds for every XML method below.
			parser.setInput(new ByteArrayInputStream(respone.getBytes()),
					"utf-8");

			// Right after setInput the parser reports START_DOCUMENT, which this switch ignores.
			// The loop then advances with next() until END_DOCUMENT.
			int eventType = parser.getEventType();
			// Every element is scanned, not just the first status element. A status element whose
			// code is not ErrorCode.SUCCESS does not stop the loop, so a later one carrying the
			// success code still yields true.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String tagName = parser.getName();
					if (tagName.equals(Node.RESULT)) {
						int i = parser.getAttributeCount();
						for (int index = 0; index < i; index++) {
							String attibute = parser.getAttributeName(index);
							if (attibute != null
									&& attibute.equals(Node.ERROR_CODE)) {
								if (parser.getAttributeValue(index)
										.equals(ErrorCode.SUCCESS)) {
									// Returns on the first success code found, without reading the
									// rest of the document.
									return result;

								}
							}
						}
					}
					break;
				default:
					break;
				}

				// Advancing at the bottom of the loop means the START_TAG handling above always
				// sees the element whose attributes are being read.
				eventType = parser.next();
			}
			// Reached only when the document ends with no status element carrying the success
			// code. Examples are a response whose code is an error, or one with no status element
			// at all.
			return false;

		} catch (XmlPullParserException e) {
			// A malformed document counts as a plain failure; this exception is not printed, while
			// the IOException below is.
			result = false;
		} catch (IOException e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * 基本错误类
	 * 
	 * @param respone
	 * @return
	 */
	public static BaseModel parserBaseModel(String respone) {
		XmlPullParser parser = Xml.newPullParser();
		// Created before parsing, so a well-formed response with no status element still returns a
		// model whose fields keep their defaults rather than null.
		BaseModel bm = new BaseModel();
		try {
			parser.setInput(new ByteArrayInputStream(respone.getBytes()),
					"utf-8");

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String tagName = parser.getName();
					// If the document holds more than one status element, each one overwrites the
					// fields it carries, so the last value read wins.
					if (tagName.equals(Node.RESULT)) {
						int i = parser.getAttributeCount();
						for (int index = 0; index < i; index++) {
							String attibute = parser.getAttributeName(index);
							if (attibute != null
									&& attibute.equals(Node.ERROR_CODE)) {
								bm.errorCode = parser.getAttributeValue(index);
							} else if (attibute != null
									&& attibute.equals(Node.ERROR_MSG)) {
								bm.errorInfo = parser.getAttributeValue(index);
							}
						}
					}
					break;
				}
				// Other event types, such as text and end tags, fall through the switch untouched
				// and are simply skipped.
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			// Any parse failure discards partial data: callers get null, not a half-filled model.
			bm = null;
		} catch (IOException e) {
			e.printStackTrace();
			bm = null;
		}
		return bm;
	}
	
	/**
	 * 分享Model
	 * 
	 * @param respone
	 * @return
	 */
	public static ShareModel parserShareModel(String respone) {
		XmlPullParser parser = Xml.newPullParser();
		ShareModel bm = new ShareModel();
		try {
			parser.setInput(new ByteArrayInputStream(respone.getBytes()),
					"utf-8");

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String tagName = parser.getName();
					// Only the ShareContent element is read, using literal tag and attribute
					// names. The status element is never examined, so a server error shows up only
					// as share fields left unset.
					if (tagName.equals("ShareContent")) {
						int i = parser.getAttributeCount();
						for (int index = 0; index < i; index++) {
							String attibute = parser.getAttributeName(index);
							if (attibute != null
									&& attibute.equals("Id")) {
								bm.Id = parser.getAttributeValue(index);
							} else if (attibute != null
									&& attibute.equals("Content")) {
								bm.Content = parser.getAttributeValue(index);
							} else if (attibute != null
									&& attibute.equals("PicPath")) {
								bm.PicPath = parser.getAttributeValue(index);
							} else if (attibute != null
									&& attibute.equals("Creattime")) {
								bm.Creattime = parser.getAttributeValue(index);
							}else if (attibute != null
									&& attibute.equals("Title")) {
								bm.Title = parser.getAttributeValue(index);
							}else if (attibute != null
									&& attibute.equals("Url")) {
								bm.Url = parser.getAttributeValue(index);
							}
						}
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			bm = null;
		} catch (IOException e) {
			e.printStackTrace();
			bm = null;
		}
		return bm;
	}
	/**
	 * 获取用户信息
	 * 
	 * @param respone
	 * @return
	 */
	public static User parserUser(String respone) {
		// The model is built up front, so account fields missing from the response stay at
		// whatever defaults User gives them.
		User user = new User();
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(new ByteArrayInputStream(respone.getBytes()),
					"utf-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String tagName = parser.getName();
					// The status element supplies the code and message, and the User element
					// supplies the account data. Both are read in the same pass, so they may
					// appear in either order.
					if (tagName.equals(Node.RESULT)) {
						int i = parser.getAttributeCount();
						for (int index = 0; index < i; index++) {
							String attibute = parser.getAttributeName(index);
							if (attibute != null
									&& attibute.equals(Node.ERROR_CODE)) {
								user.errorCode = parser
										.getAttributeValue(index);
							} else if (attibute != null
									&& attibute.equals(Node.ERROR_MSG)) {
								user.errorInfo = parser
										.getAttributeValue(index);
							}
						}
					} else if (tagName.equals(Node.User)) {
						int count = parser.getAttributeCount();
						for (int i = 0; i < count; i++) {
							String attibute = parser.getAttributeName(i);
							// Each attribute name runs through one else-if chain, so it fills at
							// most one field. Node.virid and Node.virtualnumberId both write
							// virtualnumberId; when both are present, the one later in the
							// attribute list wins.
							if (attibute.equals(Node.UserId)) {
								user.UserId = parser.getAttributeValue(i);
							} else if (attibute.equals(Node.Balance)) {
								user.Balance = parser.getAttributeValue(i);
							} else if (attibute.equals(Node.Btrial)) {
								user.Btrial = parser.getAttributeValue(i);
							} else if (attibute.equals(Node.token)) {
								user.token = parser.getAttributeValue(i);
							} else if (attibute.equals(Node.virid)) {
								user.virtualnumberId = parser
										.getAttributeValue(i);
							} else if (attibute.equals(Node.virtype)) {
								user.virtualnumber_type = parser
										.getAttributeValue(i);
							} else if (attibute.equals(Node.virno)) {
								user.virtualnumber = parser.getAttributeValue(i);
							} else if (attibute.equals(Node.virisopen)) {
								user.openStatus = parser.getAttributeValue(i);
							} else if (attibute.equals(Node.Mobilephone)) {
								user.Mobilephone = parser.getAttributeValue(i);
							} else if (attibute.equals(Node.virtualnumberId)) {
								user.virtualnumberId = parser
										.getAttributeValue(i);
							} else if (attibute.equals(Node.virendtime)) {
								user.virendtime = parser.getAttributeValue(i);
							} else if (attibute.equals(Node.shareCode)) {
								user.shareCode = parser.getAttributeValue(i);
							} else if (attibute.equals(Node.password)) {
								user.password = parser.getAttributeValue(i);
							}else if (attibute.equals(Node.retUserLeaveTalkTime)) {
								user.retUserLeaveTalkTime = parser.getAttributeValue(i);
							}else if (attibute.equals(Node.CityName)) {
								user.CityName = parser.getAttributeValue(i);
							}else if (attibute.equals(Node.isexper)) {
								user.isexper = parser.getAttributeValue(i);
							}else if (attibute.equals(Node.isfirstrech)) {
								user.isfirstrech = parser.getAttributeValue(i);
							}else if (attibute.equals(Node.isshare)) {
								user.isshare = parser.getAttributeValue(i);
							}else if (attibute.equals(Node.isfreecall)) {
								user.isfreecall = parser.getAttributeValue(i);
							}
						}
					}
					break;
				}
				eventType = parser.next();
			}

		} catch (XmlPullParserException e) {
			// As in parserBaseModel, a parse error returns null and drops any fields already
			// copied.
			user = null;
		} catch (IOException e) {
			e.printStackTrace();
			user = null;
		}
		return user;
	}

	/**
	 * 用户注册信息
	 * 
	 * @param respone
	 * @return
	 */
	public static User parserRegistUser(String respone) {
		User user = new User();
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(new ByteArrayInputStream(respone.getBytes()),
					"utf-8");
			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String tagName = parser.getName();
					// Registration returns the user id and token as attributes of the status
					// element itself, next to the code and message, so no separate User element is
					// read.
					if (tagName.equals(Node.RESULT)) {
						int i = parser.getAttributeCount();
						for (int index = 0; index < i; index++) {
							String attibute = parser.getAttributeName(index);
							if (attibute != null
									&& attibute.equals(Node.ERROR_CODE)) {
								user.errorCode = parser
										.getAttributeValue(index);
							} else if (attibute != null
									&& attibute.equals(Node.ERROR_MSG)) {
								user.errorInfo = parser
										.getAttributeValue(index);
							} else if (attibute.equals(Node.UserId)) {
								user.UserId = parser.getAttributeValue(index);
							} else if (attibute.equals(Node.token)) {
								user.token = parser.getAttributeValue(index);
							}
						}
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			user = null;
		} catch (IOException e) {
			e.printStackTrace();
			user = null;
		}
		return user;
	}


	/**
	 * 套餐信息
	 * 
	 * @param respone
	 * @return
	 */
	public static Package parserPackage(String respone) {
		// Keeps a single Package. If the response contains several Package elements, each
		// overwrites the fields it carries, and the last one read wins.
		Package pkg = new Package();
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(new ByteArrayInputStream(respone.getBytes()),
					"utf-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String tagName = parser.getName();
					if (tagName.equals(Node.RESULT)) {
						int i = parser.getAttributeCount();
						for (int index = 0; index < i; index++) {
							String attibute = parser.getAttributeName(index);
							if (attibute != null
									&& attibute.equals(Node.ERROR_CODE)) {
								pkg.errorCode = parser.getAttributeValue(index);
							} else if (attibute != null
									&& attibute.equals(Node.ERROR_MSG)) {
								pkg.errorInfo = parser.getAttributeValue(index);
							}
						}
					} else if (tagName.equals(Node.Package)) {
						int count = parser.getAttributeCount();
						for (int i = 0; i < count; i++) {
							String attibute = parser.getAttributeName(i);
							// Copies eight attributes; OverSMSPrice, which parserPackages copies,
							// is not read in this method.
							if (attibute.equals(Node.ID)) {
								pkg.ID = parser.getAttributeValue(i);
							} else if (attibute.equals(Node.PackageName)) {
								pkg.PackageName = parser.getAttributeValue(i);
							} else if (attibute.equals(Node.PackagePrice)) {
								pkg.PackagePrice = parser.getAttributeValue(i);
							} else if (attibute.equals(Node.SMSAmount)) {
								pkg.SMSAmount = parser.getAttributeValue(i);
							} else if (attibute.equals(Node.Talktime)) {
								pkg.Talktime = parser.getAttributeValue(i);
							} else if (attibute.equals(Node.OverTalkPrice)) {
								pkg.OverTalkPrice = parser.getAttributeValue(i);
							} else if (attibute.equals(Node.status)) {
								pkg.status = parser.getAttributeValue(i);
							} else if (attibute.equals(Node.Detail)) {
								pkg.Detail = parser.getAttributeValue(i);
							}
						}
						
					}
					break;
				}
				eventType = parser.next();
			}

		} catch (XmlPullParserException e) {
			pkg = null;
		} catch (IOException e) {
			e.printStackTrace();
			pkg = null;
		}
		return pkg;
	}

	/**
	 * 回拨状态信息
	 * @param respone
	 * @return
	 */
	public static DialBack parserDialBack(String respone) {
		// The callback status uses a different status element and message attribute from the other
		// methods, and two of its values come from element text instead of attributes.
		DialBack result = new DialBack();
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(new ByteArrayInputStream(respone.getBytes()),
					"utf-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String tagName = parser.getName();
					// The status lives on the Node.Response element. Its message comes from the
					// Node.Desc attribute rather than Node.ERROR_MSG.
					if (tagName.equals(Node.Response)) {
						int i = parser.getAttributeCount();
						for (int index = 0; index < i; index++) {
							String attibute = parser.getAttributeName(index);
							if (attibute != null
									&& attibute.equals(Node.ERROR_CODE)) {
								result.errorCode = parser.getAttributeValue(index);
							} else if (attibute != null
									&& attibute.equals(Node.Desc)) {
								result.errorInfo = parser.getAttributeValue(index);
							}
						}
						
					}else if (tagName.equals(Node.RedirectAddr)) {
						// next() steps onto the event after the start tag, and getText() reads it.
						// For an element holding 42 the step lands on the TEXT event and
						// RedirectAddr or FlowID becomes "42". For an empty element it lands on
						// END_TAG, where getText() returns null. The loop's own next() then
						// continues from that event, so nothing later is skipped.
						parser.next();
						result.RedirectAddr = parser.getText();
					}
					else if (tagName.equals(Node.FlowID)) {
						parser.next();
						result.FlowID = parser.getText();
					}
					break;
				}
				eventType = parser.next();
			}

		} catch (XmlPullParserException e) {
			result = null;
		} catch (IOException e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	/**
	 * 账单信息
	 * 
	 * @param respone
	 * @return
	 */
	public static UserFeeModel parserUserFee(String respone) {
		// Fills a single billing model; all amounts stay as the raw strings sent by the server.
		UserFeeModel user = new UserFeeModel();
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(new ByteArrayInputStream(respone.getBytes()),
					"utf-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String tagName = parser.getName();
					if (tagName.equals(Node.RESULT)) {
						int i = parser.getAttributeCount();
						for (int index = 0; index < i; index++) {
							String attibute = parser.getAttributeName(index);
							if (attibute != null
									&& attibute.equals(Node.ERROR_CODE)) {
								user.errorCode = parser
										.getAttributeValue(index);
							} else if (attibute != null
									&& attibute.equals(Node.ERROR_MSG)) {
								user.errorInfo = parser
										.getAttributeValue(index);
							}
						}
					} else if (tagName.equals(Node.UserFee)) {
						// Uses a run of independent ifs instead of else-if, so every attribute
						// name is compared with all nine names. As long as the Node constants
						// differ, each attribute still sets exactly one field.
						int count = parser.getAttributeCount();
						for (int i = 0; i < count; i++) {
							String attibute = parser.getAttributeName(i);
							if (attibute.equals(Node.UserId)) {
								user.UserId = parser.getAttributeValue(i);
							}
							if (attibute.equals(Node.Balance)) {
								user.Balance = parser.getAttributeValue(i);
							}
							if (attibute.equals(Node.MonthPayFee)) {
								user.MonthPayFee = parser.getAttributeValue(i);
							}
							if (attibute.equals(Node.tMonthPackageRestTime)) {
								user.tMonthPackageRestTime = parser
										.getAttributeValue(i);
							}
							if (attibute.equals(Node.MonthPackagePrice)) {
								user.MonthPackagePrice = parser
										.getAttributeValue(i);
							}
							if (attibute.equals(Node.MonthTotalPayFee)) {
								user.MonthTotalPayFee = parser
										.getAttributeValue(i);
							}
							if (attibute.equals(Node.MonthSmsPayFee)) {
								user.MonthSmsPayFee = parser
										.getAttributeValue(i);
							}
							if (attibute.equals(Node.MonthVoicePayFee)) {
								user.MonthVoicePayFee = parser
										.getAttributeValue(i);
							}
							if (attibute.equals(Node.MonthPackageSumFee)) {
								user.MonthPackageSumFee = parser
										.getAttributeValue(i);
							}
						}
					}
					break;
				}
				eventType = parser.next();
			}

		} catch (XmlPullParserException e) {
			user = null;
		} catch (IOException e) {
			e.printStackTrace();
			user = null;
		}
		return user;
	}

	/**
	 * 软件更新信息
	 * 
	 * @param respone
	 * @return
	 */
	public static DownLoadModel parserDownLoadModel(String respone) {
		DownLoadModel model = new DownLoadModel();
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(new ByteArrayInputStream(respone.getBytes()),
					"utf-8");
			// Reads the status element and the Node.CUVersion element in one pass, in either
			// order.
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String tagName = parser.getName();
					if (tagName.equals(Node.RESULT)) {
						int i = parser.getAttributeCount();
						for (int index = 0; index < i; index++) {
							String attibute = parser.getAttributeName(index);
							if (attibute != null
									&& attibute.equals(Node.ERROR_CODE)) {
								model.errorCode = parser
										.getAttributeValue(index);
							} else if (attibute != null
									&& attibute.equals(Node.ERROR_MSG)) {
								model.errorInfo = parser
										.getAttributeValue(index);
							}
						}
					} else if (tagName.equals(Node.CUVersion)) {
						int count = parser.getAttributeCount();
						for (int i = 0; i < count; i++) {
							String attibute = parser.getAttributeName(i);
							if (attibute.equals(Node.Name)) {
								model.Name = parser.getAttributeValue(i);
							}
							if (attibute.equals(Node.LastVersion)) {
								// A non-numeric value such as "1.2" or an empty string makes
								// parseInt throw. The exception is caught here and -1 is stored
								// instead, so a bad version never aborts the whole parse.
								try{
									model.LastVersion = Integer.parseInt(parser.getAttributeValue(i));
								}catch(Exception e){
									model.LastVersion = -1;
								}
							}
							// Same fallback to -1 as LastVersion, handled independently, so one
							// bad version number does not affect the other.
							if (attibute.equals(Node.LeastVersion)) {
								try{
									model.LeastVersion = Integer.parseInt(parser.getAttributeValue(i));
								}catch(Exception e){
									model.LeastVersion = -1;
								}
							}
							if (attibute.equals(Node.ClientUrl)) {
								 // The URL arrives percent-encoded; decoding turns "a%20b+c" into
								 // "a b c". A malformed escape such as "%zz" throws
								 // IllegalArgumentException, which no catch here handles.
								 // UnsupportedEncodingException is an IOException and leads to a
								 // null result.
								 model.ClientUrl = URLDecoder.decode(parser.getAttributeValue(i),"UTF-8");
								// Prints the decoded URL to standard output each time it is read.
								System.out.println(model.ClientUrl);
							}
							if (attibute.equals(Node.Description)) {
								// Decoded the same way as ClientUrl, with the same exception
								// behaviour.
								model.Description = URLDecoder.decode(parser.getAttributeValue(i),"UTF-8");
							}
						}
					}
					break;
				}
				eventType = parser.next();
			}

		} catch (XmlPullParserException e) {
			model = null;
		} catch (IOException e) {
			e.printStackTrace();
			model = null;
		}
		return model;
	}

	/**
	 * 获取试用号码列表
	 */
	public static ArrayModel parserTrialNumbers(String respone) {
		// Wraps the list in an ArrayModel so the status code and message travel with it.
		ArrayModel arrayModel=new ArrayModel();
		
		// Stays null until the START_DOCUMENT event. The first loop pass sees that event right
		// after setInput, so the list stays null only if setInput itself throws.
		ArrayList<TrialNumber> numbers = null;
		// Placeholder so the variable is never null. Each item start tag replaces it with a fresh
		// object, so list entries never share one instance.
		TrialNumber number = new TrialNumber();
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(new ByteArrayInputStream(respone.getBytes()),
					"utf-8");

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String tagName = parser.getName();
					if (tagName.equals(Node.RESULT)) {
						int i = parser.getAttributeCount();
						for (int index = 0; index < i; index++) {
							String attibute = parser.getAttributeName(index);
							if (attibute != null
									&& attibute.equals(Node.ERROR_CODE)) {
								arrayModel.errorCode =parser.getAttributeValue(index);
							} else if (attibute != null
									&& attibute.equals(Node.ERROR_MSG)) {
								arrayModel.errorInfo =parser.getAttributeValue(index);
							}
						}
					} else if (tagName.equals(Node.TrialNumber)) {
						number = new TrialNumber();
						int count = parser.getAttributeCount();
						for (int i = 0; i < count; i++) {
							String attibute = parser.getAttributeName(i);
							if (attibute.equals(Node.ID)) {
								number.id = parser.getAttributeValue(i);
							}
							if (attibute.equals(Node.VirtualNumber)) {
								number.number = parser.getAttributeValue(i);
							}

						}
					}
					break;
				case XmlPullParser.END_TAG:
					tagName = parser.getName();
					// A self-closing item element still produces an END_TAG event, so it is
					// appended exactly once, like an element with an explicit closing tag.
					if (tagName.equals(Node.TrialNumber)) {
						numbers.add(number); // 遇到结束标签时把当前项加入列表
					}
					break;
				case XmlPullParser.START_DOCUMENT:
					numbers = new ArrayList<TrialNumber>();
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			// Unlike the single-object parsers, an error keeps the items completed before the
			// failure. A document cut off after two TrialNumber elements yields a model whose list
			// holds those two, and the item in progress is dropped.
			e.printStackTrace();
			arrayModel.arraylist =numbers;
			return arrayModel;
		} catch (IOException e) {
			e.printStackTrace();
			arrayModel.arraylist =numbers;
			return arrayModel;
		}
		// errorCode and errorInfo stay unset when the response has no status element, so callers
		// cannot tell success from a missing status by the codes alone.
		arrayModel.arraylist =numbers;
		return arrayModel;
	}

	/**
	 * 解析城市列表
	 * @param respone
	 * @return
	 */
	public static ArrayModel parserNumberCitys(String respone) {
		// Same start/end event pattern as parserTrialNumbers, applied to Node.NumberCity elements.
		ArrayModel arrayModel=new ArrayModel();
		
		ArrayList<NumberCity> cities = null;
		NumberCity city = new NumberCity();
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(new ByteArrayInputStream(respone.getBytes()),
					"utf-8");

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String tagName = parser.getName();
					if (tagName.equals(Node.RESULT)) {
						int i = parser.getAttributeCount();
						for (int index = 0; index < i; index++) {
							String attibute = parser.getAttributeName(index);
							if (attibute != null
									&& attibute.equals(Node.ERROR_CODE)) {
								arrayModel.errorCode =parser.getAttributeValue(index);
							} else if (attibute != null
									&& attibute.equals(Node.ERROR_MSG)) {
								arrayModel.errorInfo =parser.getAttributeValue(index);
							}
						}
					} else if (tagName.equals(Node.NumberCity)) {
						// Each city starts empty; only the Node.name and Node.code attributes are
						// copied, and any others are ignored.
						city = new NumberCity();
						int count = parser.getAttributeCount();
						for (int i = 0; i < count; i++) {
							String attibute = parser.getAttributeName(i);
							if (attibute.equals(Node.name)) {
								city.name = parser.getAttributeValue(i);
							}
							if (attibute.equals(Node.code)) {
								city.code = parser.getAttributeValue(i);
							}

						}
					}
					break;
				case XmlPullParser.END_TAG:
					tagName = parser.getName();
					if (tagName.equals(Node.NumberCity)) {
						cities.add(city); // 遇到结束标签时把当前项加入列表
					}
					break;
				case XmlPullParser.START_DOCUMENT:
					cities = new ArrayList<NumberCity>();
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			arrayModel.arraylist =cities;
			return arrayModel;
		} catch (IOException e) {
			e.printStackTrace();
			arrayModel.arraylist =cities;
			return arrayModel;
		}
		arrayModel.arraylist =cities;
		return arrayModel;
	}

	/**
	 * 解析号码分类
	 * @param respone
	 * @return
	 */
	public static ArrayModel parserNumberSorts(String respone) {
		// Same list pattern again, applied to Node.NumberSort elements.
		ArrayModel arrayModel=new ArrayModel();
		
		ArrayList<NumberSort> sorts = null;
		NumberSort sort = new NumberSort();
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(new ByteArrayInputStream(respone.getBytes()),
					"utf-8");

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String tagName = parser.getName();
					if (tagName.equals(Node.RESULT)) {
						int i = parser.getAttributeCount();
						for (int index = 0; index < i; index++) {
							String attibute = parser.getAttributeName(index);
							if (attibute != null
									&& attibute.equals(Node.ERROR_CODE)) {
								arrayModel.errorCode =parser.getAttributeValue(index);
							} else if (attibute != null
									&& attibute.equals(Node.ERROR_MSG)) {
								arrayModel.errorInfo =parser.getAttributeValue(index);
							}
						}
					} else if (tagName.equals(Node.NumberSort)) {
						// Reads Node.name and Node.sort into a fresh object; the sort value stays
						// a string and is not parsed.
						sort = new NumberSort();
						int count = parser.getAttributeCount();
						for (int i = 0; i < count; i++) {
							String attibute = parser.getAttributeName(i);
							if (attibute.equals(Node.name)) {
								sort.name = parser.getAttributeValue(i);
							}
							if (attibute.equals(Node.sort)) {
								sort.sort = parser.getAttributeValue(i);
							}

						}
					}
					break;
				case XmlPullParser.END_TAG:
					tagName = parser.getName();
					if (tagName.equals(Node.NumberSort)) {
						sorts.add(sort); // 遇到结束标签时把当前项加入列表
					}
					break;
				case XmlPullParser.START_DOCUMENT:
					sorts = new ArrayList<NumberSort>();
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			arrayModel.arraylist =sorts;
			return arrayModel;
		} catch (IOException e) {
			e.printStackTrace();
			arrayModel.arraylist =sorts;
			return arrayModel;
		}
		arrayModel.arraylist =sorts;
		return arrayModel;
	}
	/**
	 * 解析常见问题列表
	 * @param respone
	 * @return
	 */
	public static ArrayList<FAQ> parserFAQs(String respone) {
		// Returns the bare list with no ArrayModel wrapper, so no status code reaches the caller.
		// The result is null only when setInput fails before the first event is handled.
		ArrayList<FAQ> faqs = null;
		FAQ faq = new FAQ();
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(new ByteArrayInputStream(respone.getBytes()),
					"utf-8");

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String tagName = parser.getName();
					if (tagName.equals(Node.FAQ)) {
						faq = new FAQ();
						int count = parser.getAttributeCount();
						for (int i = 0; i < count; i++) {
							String attibute = parser.getAttributeName(i);
							// Question and answer come from the literal attribute names Q and A
							// rather than Node constants.
							if (attibute.equals("Q")) {
								faq.ques = parser.getAttributeValue(i);
							}
							if (attibute.equals("A")) {
								faq.ans = parser.getAttributeValue(i);
							}

						}
					}
					break;
				case XmlPullParser.END_TAG:
					tagName = parser.getName();
					if (tagName.equals(Node.FAQ)) {
						faqs.add(faq); // 遇到结束标签时把当前项加入列表
					}
					break;
				case XmlPullParser.START_DOCUMENT:
					faqs = new ArrayList<FAQ>();
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			// On error the caller gets the entries parsed so far, which may be an empty list.
			return faqs;
		} catch (IOException e) {
			e.printStackTrace();
			return faqs;
		}
		return faqs;
	}
	/**
	 * 解析号段信息
	 * @param respone
	 * @return
	 */
	public static ArrayList<ProhibitNum> parserNum(String respone) {
		// Also returns the bare list without status. Entries come from Node.NUM elements.
		ArrayList<ProhibitNum> pns = null;
		ProhibitNum pn = new ProhibitNum();
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(new ByteArrayInputStream(respone.getBytes()),
					"utf-8");

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String tagName = parser.getName();
					if (tagName.equals(Node.NUM)) {
						pn = new ProhibitNum();
						int count = parser.getAttributeCount();
						for (int i = 0; i < count; i++) {
							String attibute = parser.getAttributeName(i);
							// The head attribute is stored in the number field, and note in note.
							if (attibute.equals("head")) {
								pn.number = parser.getAttributeValue(i);
							}
							if (attibute.equals("note")) {
								pn.note = parser.getAttributeValue(i);
							}

						}
					}
					break;
				case XmlPullParser.END_TAG:
					tagName = parser.getName();
					if (tagName.equals(Node.NUM)) {
						pns.add(pn); // 遇到结束标签时把当前项加入列表
					}
					break;
				case XmlPullParser.START_DOCUMENT:
					pns = new ArrayList<ProhibitNum>();
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return pns;
		} catch (IOException e) {
			e.printStackTrace();
			return pns;
		}
		return pns;
	}
	
	
	/**
	 * 获取套餐列表
	 */
	public static ArrayModel parserPackages(String respone) {
		// Unlike parserPackage, every Package element becomes its own list entry here.
		ArrayModel arrayModel=new ArrayModel();
		
		ArrayList<Package> packages = null;
		Package pg = new Package();
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(new ByteArrayInputStream(respone.getBytes()),
					"utf-8");

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String tagName = parser.getName();
					if (tagName.equals(Node.RESULT)) {
						int i = parser.getAttributeCount();
						for (int index = 0; index < i; index++) {
							String attibute = parser.getAttributeName(index);
							if (attibute != null
									&& attibute.equals(Node.ERROR_CODE)) {
								arrayModel.errorCode =parser.getAttributeValue(index);
							} else if (attibute != null
									&& attibute.equals(Node.ERROR_MSG)) {
								arrayModel.errorInfo =parser.getAttributeValue(index);
							}
						}
					} else if (tagName.equals(Node.Package)) {
						// A fresh Package per element. This copies OverSMSPrice too, which
						// parserPackage leaves out.
						pg = new Package();
						int count = parser.getAttributeCount();
						for (int i = 0; i < count; i++) {
							String attibute = parser.getAttributeName(i);
							if (attibute.equals(Node.ID)) {
								pg.ID = parser.getAttributeValue(i);
							}
							if (attibute.equals(Node.PackageName)) {
								pg.PackageName = parser.getAttributeValue(i);
							}
							if (attibute.equals(Node.PackagePrice)) {
								pg.PackagePrice = parser.getAttributeValue(i);
							}
							if (attibute.equals(Node.SMSAmount)) {
								pg.SMSAmount = parser.getAttributeValue(i);
							}
							if (attibute.equals(Node.Talktime)) {
								pg.Talktime = parser.getAttributeValue(i);
							}
							if (attibute.equals(Node.OverSMSPrice)) {
								pg.OverSMSPrice = parser.getAttributeValue(i);
							}
							if (attibute.equals(Node.OverTalkPrice)) {
								pg.OverTalkPrice = parser.getAttributeValue(i);
							}
							if (attibute.equals(Node.status)) {
								pg.status = parser.getAttributeValue(i);
							}
							if (attibute.equals(Node.Detail)) {
								pg.Detail = parser.getAttributeValue(i);
							}

						}
					}
					break;
				case XmlPullParser.END_TAG:
					tagName = parser.getName();
					if (tagName.equals(Node.Package)) {
						packages.add(pg); // 遇到结束标签时把当前项加入列表
					}
					break;
				case XmlPullParser.START_DOCUMENT:
					packages = new ArrayList<Package>();
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			arrayModel.arraylist =packages;
			return arrayModel;
		} catch (IOException e) {
			e.printStackTrace();
			arrayModel.arraylist =packages;
			return arrayModel;
		}
		arrayModel.arraylist =packages;
		return arrayModel;
	}
	
	/**
	 * 获取用户充值的记录
	 */
	public static ArrayModel parserUserPayFlow(String respone) {
		// Builds the payment-history list from Node.UserPayFlow elements.
		ArrayModel arrayModel=new ArrayModel();
		
		ArrayList<PayFlow> payFlows = null;
		PayFlow pf = new PayFlow();
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(new ByteArrayInputStream(respone.getBytes()),
					"utf-8");

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String tagName = parser.getName();
					if (tagName.equals(Node.RESULT)) {
						int i = parser.getAttributeCount();
						for (int index = 0; index < i; index++) {
							String attibute = parser.getAttributeName(index);
							if (attibute != null
									&& attibute.equals(Node.ERROR_CODE)) {
								arrayModel.errorCode =parser.getAttributeValue(index);
							} else if (attibute != null
									&& attibute.equals(Node.ERROR_MSG)) {
								arrayModel.errorInfo =parser.getAttributeValue(index);
							}
						}
					} else if (tagName.equals(Node.UserPayFlow)) {
						// Each UserPayFlow element becomes one PayFlow. The fee and both times are
						// kept as the raw strings from the response.
						pf = new PayFlow();
						int count = parser.getAttributeCount();
						for (int i = 0; i < count; i++) {
							String attibute = parser.getAttributeName(i);
							if (attibute.equals(Node.payfrom)) {
								pf.payfrom = parser.getAttributeValue(i);
							}
							if (attibute.equals(Node.paytime)) {
								pf.paytime = parser.getAttributeValue(i);
							}
							if (attibute.equals(Node.lastupdatetime)) {
								pf.lastupdatetime = parser.getAttributeValue(i);
							}
							if (attibute.equals(Node.payfee)) {
								pf.payfee = parser.getAttributeValue(i);
							}

						}
					}
					break;
				case XmlPullParser.END_TAG:
					tagName = parser.getName();
					if (tagName.equals(Node.UserPayFlow)) {
						payFlows.add(pf); // 遇到结束标签时把当前项加入列表
					}
					break;
				case XmlPullParser.START_DOCUMENT:
					payFlows = new ArrayList<PayFlow>();
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			arrayModel.arraylist =payFlows;
			return arrayModel;
		} catch (IOException e) {
			e.printStackTrace();
			arrayModel.arraylist =payFlows;
			return arrayModel;
		}
		arrayModel.arraylist =payFlows;
		return arrayModel;
	}
	
	/**
	 * 通话记录
	 */
	public static ArrayModel parserPayRecord(String respone) {
		// Builds the call-record list from Node.UserPayRecord elements and reformats each begin
		// time on the way.
		ArrayModel arrayModel=new ArrayModel();
		
		ArrayList<PayRecord> payRecords = null;
		PayRecord pr = new PayRecord();
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(new ByteArrayInputStream(respone.getBytes()),
					"utf-8");

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String tagName = parser.getName();
					if (tagName.equals(Node.RESULT)) {
						int i = parser.getAttributeCount();
						for (int index = 0; index < i; index++) {
							String attibute = parser.getAttributeName(index);
							if (attibute != null
									&& attibute.equals(Node.ERROR_CODE)) {
								arrayModel.errorCode =parser.getAttributeValue(index);
							} else if (attibute != null
									&& attibute.equals(Node.ERROR_MSG)) {
								arrayModel.errorInfo =parser.getAttributeValue(index);
							}
						}
					} else if (tagName.equals(Node.UserPayRecord)) {
						// A fresh record per element, so the reformatted time and indexer of one
						// record never leak into the next.
						pr = new PayRecord();
						int count = parser.getAttributeCount();
						for (int i = 0; i < count; i++) {
							String attibute = parser.getAttributeName(i);
							if (attibute.equals(Node.CallType)) {
								pr.CallType = parser.getAttributeValue(i);
							}
							if (attibute.equals(Node.CallNumber)) {
								pr.CallNumber = parser.getAttributeValue(i);
							}
							if (attibute.equals(Node.CallBeginTime)) {
								pr.CallBeginTime = parser.getAttributeValue(i);
								// The raw begin time is replaced by the
								// DateUtil.getPayRecordMonthTime result. The indexer on the next
								// line is computed from that converted value, not from the raw
								// attribute, so swapping these two lines would change what the
								// indexer receives.
								pr.CallBeginTime=DateUtil.getPayRecordMonthTime(pr.CallBeginTime);
								pr.setIndexer(DateUtil.getPayRecordFormattedTime(pr.CallBeginTime));
							}
							if (attibute.equals(Node.CallTimes)) {
								pr.CallTimes = parser.getAttributeValue(i);
							}
							if (attibute.equals(Node.RealPrice)) {
								pr.RealPrice = parser.getAttributeValue(i);
							}
							if (attibute.equals(Node.description)) {
								pr.description = parser.getAttributeValue(i);
							}

						}
					}
					break;
				case XmlPullParser.END_TAG:
					tagName = parser.getName();
					if (tagName.equals(Node.UserPayRecord)) {
						payRecords.add(pr); // 遇到结束标签时把当前项加入列表
					}
					break;
				case XmlPullParser.START_DOCUMENT:
					payRecords = new ArrayList<PayRecord>();
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			arrayModel.arraylist =payRecords;
			return arrayModel;
		} catch (IOException e) {
			e.printStackTrace();
			arrayModel.arraylist =payRecords;
			return arrayModel;
		}
		arrayModel.arraylist =payRecords;
		return arrayModel;
	}
	/**
	 * 用户的付费记录信息
	 */
	public static ArrayModel parserPackageFeeList(String respone) {
		// Builds the package-fee list from Node.UserPackageFeeList elements.
		ArrayModel arrayModel=new ArrayModel();
		
		ArrayList<PackageFeeList> packageFeeList = null;
		PackageFeeList pfl = new PackageFeeList();
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(new ByteArrayInputStream(respone.getBytes()),
					"utf-8");

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String tagName = parser.getName();
					if (tagName.equals(Node.RESULT)) {
						int i = parser.getAttributeCount();
						for (int index = 0; index < i; index++) {
							String attibute = parser.getAttributeName(index);
							if (attibute != null
									&& attibute.equals(Node.ERROR_CODE)) {
								arrayModel.errorCode =parser.getAttributeValue(index);
							} else if (attibute != null
									&& attibute.equals(Node.ERROR_MSG)) {
								arrayModel.errorInfo =parser.getAttributeValue(index);
							}
						}
					} else if (tagName.equals(Node.UserPackageFeeList)) {
						pfl = new PackageFeeList();
						int count = parser.getAttributeCount();
						for (int i = 0; i < count; i++) {
							String attibute = parser.getAttributeName(i);
							if (attibute.equals(Node.VirtualNumber)) {
								pfl.VirtualNumber = parser.getAttributeValue(i);
							}
							// Node.Payfee and Node.Paytime are separate constants from the
							// lower-case Node.payfee and Node.paytime read by parserUserPayFlow.
							if (attibute.equals(Node.Payfee)) {
								pfl.Payfee = parser.getAttributeValue(i);
							}
							if (attibute.equals(Node.Paytime)) {
								pfl.Paytime = parser.getAttributeValue(i);
							}
						}
					}break;
				case XmlPullParser.END_TAG:
					tagName = parser.getName();
					if (tagName.equals(Node.UserPackageFeeList)) {
						packageFeeList.add(pfl); // 遇到结束标签时把当前项加入列表
					}
					break;
				case XmlPullParser.START_DOCUMENT:
					packageFeeList = new ArrayList<PackageFeeList>();
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			arrayModel.arraylist =packageFeeList;
			return arrayModel;
		} catch (IOException e) {
			e.printStackTrace();
			arrayModel.arraylist =packageFeeList;
			return arrayModel;
		}
		arrayModel.arraylist =packageFeeList;
		return arrayModel;
	}
	

	/**
	 * 获取用户的正式号码
	 */
	public static ArrayModel parserFormalNumbers(String respone) {
		// Formal numbers use the TrialNumber model. Only the element name, Node.FormalNumber,
		// differs from parserTrialNumbers.
		ArrayModel arrayModel=new ArrayModel();
		
		ArrayList<TrialNumber> numbers = null;
		TrialNumber number = new TrialNumber();
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(new ByteArrayInputStream(respone.getBytes()),
					"utf-8");

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String tagName = parser.getName();
					if (tagName.equals(Node.RESULT)) {
						int i = parser.getAttributeCount();
						for (int index = 0; index < i; index++) {
							String attibute = parser.getAttributeName(index);
							if (attibute != null
									&& attibute.equals(Node.ERROR_CODE)) {
								arrayModel.errorCode =parser.getAttributeValue(index);
							} else if (attibute != null
									&& attibute.equals(Node.ERROR_MSG)) {
								arrayModel.errorInfo =parser.getAttributeValue(index);
							}
						}
					} else if (tagName.equals(Node.FormalNumber)) {
						number = new TrialNumber();
						int count = parser.getAttributeCount();
						for (int i = 0; i < count; i++) {
							String attibute = parser.getAttributeName(i);
							if (attibute.equals(Node.ID)) {
								number.id = parser.getAttributeValue(i);
							}
							if (attibute.equals(Node.VirtualNumber)) {
								number.number = parser.getAttributeValue(i);
							}

						}
					}
					break;
				case XmlPullParser.END_TAG:
					tagName = parser.getName();
					// Matches the same constant as the start tag, so each formal number is
					// appended once it closes.
					if (tagName.equals(Node.FormalNumber)) {
						numbers.add(number); // 遇到结束标签时把当前项加入列表
					}
					break;
				case XmlPullParser.START_DOCUMENT:
					numbers = new ArrayList<TrialNumber>();
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			arrayModel.arraylist =numbers;
			return arrayModel;
		} catch (IOException e) {
			e.printStackTrace();
			arrayModel.arraylist =numbers;
			return arrayModel;
		}
		arrayModel.arraylist =numbers;
		return arrayModel;
	}

	/**
	 * Builds PaySendConfig entries from Node.PaySend elements. MinNum, MaxNum and SendNum are
	 * parsed as integers, while name and priority stay strings.
	 */
	public static ArrayModel parserPaySendConfig(String respone) {
		ArrayModel arrayModel=new ArrayModel();
		
		ArrayList<PaySendConfig> paySendConfigs = null;
		PaySendConfig paySendConfig = new PaySendConfig();
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(new ByteArrayInputStream(respone.getBytes()),
					"utf-8");

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String tagName = parser.getName();
					if (tagName.equals(Node.RESULT)) {
						int i = parser.getAttributeCount();
						for (int index = 0; index < i; index++) {
							String attibute = parser.getAttributeName(index);
							if (attibute != null
									&& attibute.equals(Node.ERROR_CODE)) {
								arrayModel.errorCode =parser.getAttributeValue(index);
							} else if (attibute != null
									&& attibute.equals(Node.ERROR_MSG)) {
								arrayModel.errorInfo =parser.getAttributeValue(index);
							}
						}
					} else if (tagName.equals(Node.PaySend)) {
						// A fresh config per PaySend element; fields for attributes that are
						// absent or skipped keep their defaults.
						paySendConfig = new PaySendConfig();
						int count = parser.getAttributeCount();
						for (int i = 0; i < count; i++) {
							String attibute = parser.getAttributeName(i);
							// Attributes with an empty value are skipped, so an empty MinNum
							// leaves the field at its default instead of reaching Integer.valueOf.
							// A non-numeric value such as "5a" still throws NumberFormatException,
							// which neither catch block handles, so it propagates out of the
							// method.
							if(parser.getAttributeValue(i)!=null&&!parser.getAttributeValue(i).equals("")){
								if (attibute.equals(Node.Name)) {
									paySendConfig.name = parser.getAttributeValue(i);
								}
								if (attibute.equals(Node.MinNum)) {
									// Logs each MinNum value under the MinNum tag before it is
									// parsed.
									Log.i("MinNum", parser.getAttributeValue(i));
									// MinNum and SendNum go through setters, while maxNum is
									// written directly to the field.
									paySendConfig.setMinNum(Integer.valueOf(parser.getAttributeValue(i)));
								}
								if (attibute.equals(Node.MaxNum)) {
									paySendConfig.maxNum = Integer.valueOf(parser.getAttributeValue(i));
								}
								if (attibute.equals(Node.SendNum)) {
									paySendConfig.setSendNum(Integer.valueOf(parser.getAttributeValue(i)));
								}
								
								if (attibute.equals(Node.Priority)) {
									paySendConfig.priority = parser.getAttributeValue(i);
								}
								
							}
						}
					}
					break;
				case XmlPullParser.END_TAG:
					tagName = parser.getName();
					if (tagName.equals(Node.PaySend)) {
						paySendConfigs.add(paySendConfig); // 遇到结束标签时把当前项加入列表
					}
					break;
				case XmlPullParser.START_DOCUMENT:
					paySendConfigs = new ArrayList<PaySendConfig>();
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			// As with the other lists, a parse error returns the entries completed before it,
			// together with any status already read.
			e.printStackTrace();
			arrayModel.arraylist =paySendConfigs;
			return arrayModel;
		} catch (IOException e) {
			e.printStackTrace();
			arrayModel.arraylist =paySendConfigs;
			return arrayModel;
		}
		arrayModel.arraylist =paySendConfigs;
		return arrayModel;
	}

}
