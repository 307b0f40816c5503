/*
 * Static helpers for the life listings screens. Chat contacts and apply states are kept as whole
 * JSON lists in SharedPreferences through Gson, so callers load a list, change it with the helpers
 * here and then save it back. Chat lists are stored under a key that depends on the logged-in
 * user, and working out that key can pop up a login dialog as a side effect. Other helpers merge
 * listing lists without duplicate ids, build the args query string from cascading-menu selections,
 * route a listing to the matching detail Activity or Flutter page by tid, and pull text and image
 * fields out of JSON and HTML.
 */
package au.com.valtevio.today.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import au.com.valtevio.today.AppConstants;
import au.com.valtevio.today.LoginConfirmDialog;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.activity.life.FlutterLifeDetailActivity;
import au.com.valtevio.today.activity.life.LifeBookContentActivity.LifeContentNewActivity;
import au.com.valtevio.today.activity.life.LifeContentActivity;
import au.com.valtevio.today.activity.welcome.WelcomeActivity;
import au.com.valtevio.today.adapters.cascadingmenu.CascadingMenuAdapter;
import au.com.valtevio.today.beans.cascadingmenu.MenuItem;
import au.com.valtevio.today.beans.cascadingmenu.PositionBean;
import au.com.valtevio.today.beans.life.ApplyBean;
import au.com.valtevio.today.beans.life.ChatBean;
import au.com.valtevio.today.beans.life.HistoryBean;
import au.com.valtevio.today.beans.life.LifeBean;
import au.com.valtevio.today.beans.life.LifeListBookBean;
import au.com.valtevio.today.beans.life.LifeListBusiBean;
import au.com.valtevio.today.beans.life.LifeListCarsBean;
import au.com.valtevio.today.beans.life.LifeListDatingBean;
import au.com.valtevio.today.beans.life.LifeListForRentSearchBean;
import au.com.valtevio.today.beans.life.LifeListJobSearchBean;
import au.com.valtevio.today.beans.life.LifeListMarketBean;
import au.com.valtevio.today.beans.life.LifeListRentSearchBean;
import au.com.valtevio.today.beans.life.LifePublishRecordBean;
import au.com.valtevio.today.beans.life.YellowListBean;
import au.com.valtevio.today.queue.LruMap;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.nodes.Element;

import au.com.bradelia.taobao.com.xservicekitexample.FlutterNativeBridge.FlutterRouter;
import au.com.valtevio.today.beans.LifeItem;
import org.jsoup.Jsoup;

public class LifeUtils {

	private static final String TAG = "LifeUtils";
	
	/**
	 * Removes the first contact whose memberUid matches, then rewrites the whole list to
	 * preferences; a null list or uid does nothing at all.
	 */
	public static void deleteChatContacts(Context context, List<ChatBean> chatBeanList, String memberUid) {
		if (chatBeanList != null && memberUid != null) {
			boolean hasBean = false;
			int index = 0;
			for (int i = 0; i < chatBeanList.size(); i++) {
				if (chatBeanList.get(i).getMemberUid().equals(memberUid)) {
					index = i;
					hasBean = true;
					break;
				}
			}

			// Only the first match is removed, so any later entries with the same uid stay in the
			// list.
			if (hasBean)
				chatBeanList.remove(index);

			// The list is saved even when nothing was removed, so the stored copy always ends up
			// equal to the list passed in.
			SharedPreferences prefs = context.getSharedPreferences("chat_id_list_name",
					Context.MODE_PRIVATE);
			Gson gson = new Gson();
			String listJson = gson.toJson(chatBeanList);
			// When no login is valid, getChatListKey writes to the shared logged-out key and may
			// show the login dialog.
			prefs.edit().putString(getChatListKey(context), listJson).apply();
			new StringBuilder().append("LifeUtils, deleteChatContacts after delete size = ").append(chatBeanList.size())
					.append(", chatBeanList = ").append(listJson).append(", message id = ").append(getChatListKey(context));
		}
	}
	
	/**
	 * Builds a fixed 21-slot string "&args[0]=…&args[20]=…". It first maps each menu group's
	 * argIndex to the tid of its selected child, then fills every slot from that map, using "all"
	 * for any slot with no entry. A null menuItems gives "".
	 */
	public static String buildQueryArgs(ArrayList<MenuItem> menuItems, int typeTid, int categoryTid) {
		String queryString = "";
		if (menuItems != null) {
			SparseArray<String> positionArray = new SparseArray<>();
			// Only the first group named "suburb" that has a saved selection is recorded; later
			// suburb groups cannot overwrite its slot.
			boolean hasSuburb = false;
			for (MenuItem group : menuItems) {
				String name = group.getMachineName();
				if (name != null && !"".equals(name)) {
					try {
						PositionBean bean = CascadingMenuAdapter.positionBeanMap.get(name);
						if (bean != null) {
							// The saved position indexes the group's child list; if it is out of
							// range, the exception is caught below and the slot stays unset, so it
							// becomes "all".
							MenuItem c = group.getChildMenuItems().get(bean.getPosition());
							if (c != null) {
								if ("suburb".equals(name)) {
									if (!hasSuburb) {
										positionArray.put(group.getArgIndex(), c.getTid());
										hasSuburb = true;
									}
								} else {
									positionArray.put(group.getArgIndex(), c.getTid());
								}
							}
						} else {
							// A group with no saved position records "all" for its slot
							// explicitly.
							positionArray.put(group.getArgIndex(), "all");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// Example: typeTid 2, categoryTid 171, and only argIndex 3 selected with tid "55"
			// gives "&args[0]=2&args[1]=171&args[2]=all&args[3]=55&args[4]=all…" through args[20].
			for (int i = 0; i <= 20; i++) {
				if (i == 0) {
					// Categories 173 and 175 put "all" in slot 0 instead of typeTid, and also
					// ignore any menu selection for slot 5.
					if (categoryTid == 173 || categoryTid == 175) {
						queryString += "&args[" + i + "]=all";
					} else {
						queryString += "&args[" + i + "]=" + typeTid;
					}
				} else if (i == 1) {
					queryString += "&args[" + i + "]=" + categoryTid;
				} else if (i == 5) {
					if (categoryTid == 173 || categoryTid == 175) {
						queryString += "&args[" + i + "]=all";
					} else {
						try {
							if (positionArray.get(5) != null) {
								queryString += "&args[" + i + "]=" + positionArray.get(5);
							} else {
								queryString += "&args[" + i + "]=all";
							}
						} catch (Exception e) {
							queryString += "&args[" + i + "]=all";
						}
					}
				} else {
					// Slots 6 and 18 are always "all", whatever the menu holds for them.
					if (i == 6) {
						queryString += "&args[" + i + "]=all";
						continue;
					}
					if (i == 18) {
						queryString += "&args[" + i + "]=all";
						continue;
					}
					try {
						// SparseArray.get returns null for a missing key, so unset slots fall
						// through to "all".
						if (positionArray.get(i) != null) {
							queryString += "&args[" + i + "]=" + positionArray.get(i);
						} else {
							queryString += "&args[" + i + "]=all";
						}
					} catch (Exception e) {
						queryString += "&args[" + i + "]=all";
					}
				}
			}
		}
		return queryString;
	}

	/**
	 * Reads the list stored under AppConstants.userApplyStateListName, which is the same for every
	 * user. The "[]" default makes a never-saved store come back as an empty list. The TypeToken
	 * keeps the element type so that Gson builds ApplyBean objects.
	 */
	public static List<ApplyBean> loadApplyBeans(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("apply_state_list_name",
				Context.MODE_PRIVATE);
		String beanListJson = prefs.getString(AppConstants.userApplyStateListName, "[]");

		Type collectionType = new TypeToken<List<ApplyBean>>() {
		}.getType();
		Gson gson = new Gson();
		return gson.fromJson(beanListJson, collectionType);
	}
	
	/**
	 * Reads the chat contact list for the current login state; while logged out this may also show
	 * the login dialog through getChatListKey.
	 */
	public static List<ChatBean> loadChatBeans(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("chat_id_list_name",
				Context.MODE_PRIVATE);
		String beanListJson = prefs.getString(getChatListKey(context), "[]");
		
		Type collectionType = new TypeToken<List<ChatBean>>() {
		}.getType();
		Gson gson = new Gson();
		return gson.fromJson(beanListJson, collectionType);
	}
	
	/**
	 * Returns "chat_message_list_item_id&<uid>" for a valid login, so each user gets a separate
	 * list. Otherwise it returns the plain key shared by all logged-out sessions and, as a side
	 * effect, prompts the user to log in.
	 */
	private static String getChatListKey(Context context) {
		if (BaseUtils.refreshLoginState(context)) {
			return "chat_message_list_item_id&" + UserSession.currentUser.getUid();
		} else {

            // The dialog is shown only on an Activity that is not finishing, because showing a
            // window on a finishing Activity fails; with other Context types no dialog is shown.
            if (context instanceof Activity && !((Activity)context).isFinishing()) {
                LoginConfirmDialog loginDialog = new LoginConfirmDialog(context, R.style.MediaTodayDialog);
                loginDialog.show();
            }
			return "chat_message_list_item_id";
		}
	}

	/**
	 * Returns "" for null input and also when parsing throws. The text() result is cut to at most
	 * size characters: with size 50, an 80-character result keeps its first 50.
	 */
	public static String decodeAndTruncate(String strHtml, int size){
		if(strHtml==null)
			return "";
		else{
			try {
				String title = Jsoup.parse(strHtml, "utf-8").text();
				
				if(title.length() > size )
					return title.substring(0, size);
				else
					return title;
	        }catch(Exception e){
	            e.printStackTrace();
	        }
			return "";
    	}
    }
	
	/**
	 * Follows nodeObj[fieldNameForTid(tid)].und[0].value and passes it through decodeAndTruncate
	 * with a limit of 50. For example, tid 167 reads field_job_requirement. Any missing step
	 * returns "".
	 */
	public static String getFieldValue(JSONObject nodeObj,int tid){
		String titleValue = "";
		if(nodeObj!=null){
			try{
				JSONObject fieldObj = nodeObj.getJSONObject(fieldNameForTid(tid));
				JSONArray undefinedArray = fieldObj.getJSONArray("und");
				JSONObject undefinedObj = undefinedArray.getJSONObject(0);
				titleValue = undefinedObj.getString("value");
				titleValue = LifeUtils.decodeAndTruncate(titleValue, 50);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return titleValue;
	}
	
	/**
	 * Replaces, in place, the first entry with the same memberUid and returns true; it returns
	 * false when there is no match or the bean has no uid, so saveChatBean knows to prepend
	 * instead.
	 */
	public static boolean updateChatBean(List<ChatBean> chatBeanList, ChatBean bean) {
		if (chatBeanList != null && bean != null && bean.getMemberUid() != null) {
			new StringBuilder().append("LifeUtils, hasAddBean chatBeanList size = ").append(chatBeanList.size());
			for (int i = 0; i < chatBeanList.size(); i++) {
				if (chatBeanList.get(i).getMemberUid().equals(bean.getMemberUid())) {
					chatBeanList.set(i, bean);
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Linear scan by memberUid; addChatContact uses it to avoid duplicate contacts.
	 */
	public static boolean hasChatBean(List<ChatBean> chatBeanList, String uid) {
		if (chatBeanList != null && uid != null) {
			new StringBuilder().append("LifeUtils, hasAddBean chatBeanList size = ").append(chatBeanList.size());
			for (int i = 0; i < chatBeanList.size(); i++) {
				if (chatBeanList.get(i).getMemberUid().equals(uid)) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Returns true when any entry has the same nid as bean; saveApplyBean relies on this to avoid
	 * storing the same nid twice.
	 */
	public static boolean hasApplyBean(List<ApplyBean> applyBeansList, ApplyBean bean) {
		if (applyBeansList != null && bean != null) {
			new StringBuilder().append("LifeUtils, hasApplyBean applyBeansList size = ").append(applyBeansList.size());
			for (int i = 0; i < applyBeansList.size(); i++) {
				if (applyBeansList.get(i).getNid() == bean.getNid()) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Combines both lists in an LruMap keyed by _id, keeping only the first bean seen for each id,
	 * with entries from firstBeanList taking precedence. For example, ids [1,2] and [2,3] give
	 * beans 1 and 2 from the first list and 3 from the second. If either list is null, the result
	 * is empty.
	 */
	public static List<HistoryBean> mergeHistoryLists(List<HistoryBean> firstBeanList, List<HistoryBean> secondBeanList) {
        List<HistoryBean> newBeanList = new ArrayList<>();
        if (firstBeanList != null && secondBeanList != null) {
            LruMap map = new LruMap();
            for (int i = 0; i < firstBeanList.size(); i++) {
            	HistoryBean bean = firstBeanList.get(i);
                if (!map.containsKey(bean.get_id())) {
                    map.putLast(bean.get_id(), bean);
                }
            }

            for (int i = 0; i < secondBeanList.size(); i++) {
            	HistoryBean bean = secondBeanList.get(i);
                if (!map.containsKey(bean.get_id())) {
                    map.putLast(bean.get_id(), bean);
                }
            }
            newBeanList = map.getValues();
        }
        return newBeanList;
    }

	/**
	 * Same merge as mergeHistoryLists but keyed by cid, so a second-list bean whose cid already
	 * appeared is dropped.
	 */
	public static List<LifeBean> mergeLifeLists(List<LifeBean> firstBeanList, List<LifeBean> secondBeanList) {
        List<LifeBean> newBeanList = new ArrayList<>();
        if (firstBeanList != null && secondBeanList != null) {
            LruMap map = new LruMap();
            for (int i = 0; i < firstBeanList.size(); i++) {
            	LifeBean bean = firstBeanList.get(i);
                if (!map.containsKey(bean.getCid())) {
                	new StringBuilder().append("first CID: ").append(bean.getCid());
                    map.putLast(bean.getCid(), bean);
                }
            }
            new StringBuilder().append("mapQueue: ").append(map.toString());

            for (int i = 0; i < secondBeanList.size(); i++) {
            	LifeBean bean = secondBeanList.get(i);
                if (!map.containsKey(bean.getCid())) {
                	new StringBuilder().append("last CID: ").append(bean.getCid());
                    map.putLast(bean.getCid(), bean);
                }
            }
            newBeanList = map.getValues();
        }
        return newBeanList;
    }
	
	/**
	 * Same merge keyed by nid; either list being null gives an empty result rather than the other
	 * list.
	 */
	public static List<LifePublishRecordBean> mergePublishRecords(List<LifePublishRecordBean> firstList, List<LifePublishRecordBean> secondList) {
        List<LifePublishRecordBean> newList = new ArrayList<>();
        if (firstList != null && secondList != null) {
            LruMap map = new LruMap();
            for (int i = 0; i < firstList.size(); i++) {
            	LifePublishRecordBean bean = firstList.get(i);
                if (!map.containsKey(bean.getNid())) {
                    map.putLast(bean.getNid(), bean);
                }
            }

            for (int i = 0; i < secondList.size(); i++) {
            	LifePublishRecordBean bean = secondList.get(i);
                if (!map.containsKey(bean.getNid())) {
                    map.putLast(bean.getNid(), bean);
                }
            }
            newList = map.getValues();
        }
        return newList;
    }
	
	/**
	 * Chooses tid, display name and category code from the bean's runtime class; an unmatched
	 * class keeps the defaults of tid 163 and "rent".
	 */
	public static void openLifeDetail(Activity context, LifeItem bean, String position) {
		String categoryName = "房屋出租";
    	String categoryCode = "rent";
    	int tid = 163;
		if (bean instanceof LifeListRentSearchBean) {
			tid = 163;
			categoryName = "房屋出租";
			categoryCode = "rent";
		} else if (bean instanceof LifeListForRentSearchBean) {
			tid = 164;
			categoryName = "房屋求租";
			categoryCode = "forrent";
		} else if (bean instanceof LifeListJobSearchBean) {
			tid = 167;
			categoryName = "招聘信息";
			categoryCode = "jobinfo";
		} else if (bean instanceof LifeListBusiBean) {
			tid = 281;
			categoryName = "生意转让";
			categoryCode = "business";
		} else if (bean instanceof LifeListMarketBean) {
			tid = 171;
			categoryName = "交易市场";
			categoryCode = "market";
		} else if (bean instanceof LifeListCarsBean) {
			tid = 172;
			categoryName = "汽车买卖";
			categoryCode = "cars";
		} else if (bean instanceof LifeListBookBean) {
			tid = 173;
			categoryName = "教科书";
			categoryCode = "book";
		} else if (bean instanceof LifeListDatingBean) {
			tid = 177;
			categoryName = "同城交友";
			categoryCode = "dating";
		}
		
		// YellowListBean is checked after the chain and always takes the Flutter page route, using
		// getClassify as its tid; failures are logged rather than thrown.
		if (bean instanceof YellowListBean) {
			try {
				tid = ((YellowListBean)bean).getClassify();
				openYellowDetail(context, bean.get_iid(), tid, categoryName, position);
			} catch (Exception e) {
				DebugLog.logMessage(TAG, "tid not found");
			}
		} else {
			startLifeDetail(context, bean.get_iid(), tid, categoryName, categoryCode, position);
		}
	}
	
	/**
	 * Routes by tid in a fixed order: 173, 171, 281 and 283 go to LifeContentNewActivity; 172 and
	 * 167 go to FlutterLifeDetailActivity; the yellow-page check runs only after those; everything
	 * else goes to LifeContentActivity. Every Activity branch sends the same five extras.
	 */
	public static void startLifeDetail(Activity context, String _id, int tid, String categoryName, String categoryCode, String position) {
		if (tid == 173
				|| tid == 171
				|| tid == 281
				|| tid == 283) {
			Intent intent = new Intent(context, LifeContentNewActivity.class);
			intent.putExtra("tid", tid);
			intent.putExtra("tname", categoryName);
			intent.putExtra("_id", _id);
			intent.putExtra("life_type", categoryCode);
			intent.putExtra("life_position_flag", position);
			BaseUtils.startActivityWithAnim(context, intent);
		} else if (tid == 172 || tid == 167) {
			Intent intent = new Intent(context, FlutterLifeDetailActivity.class);
			intent.putExtra("tid", tid);
			intent.putExtra("tname", categoryName);
			intent.putExtra("_id", _id);
			intent.putExtra("life_type", categoryCode);
			intent.putExtra("life_position_flag", position);
			BaseUtils.startActivityWithAnim(context, intent);
		} else if (LifeTidUtils.getCategoryKey(tid).equals("yellowpage")) {
			LifeUtils.openYellowDetail(context, _id, tid, categoryName, position);
		} else {
			Intent intent = new Intent(context, LifeContentActivity.class);
			intent.putExtra("tid", tid);
			intent.putExtra("tname", categoryName);
			intent.putExtra("_id", _id);
			intent.putExtra("life_type", categoryCode);
			intent.putExtra("life_position_flag", position);
			BaseUtils.startActivityWithAnim(context, intent);
		}
	}

	/**
	 * Only _id is passed to the "yp_detail_page" Flutter route, under the parameter name "id".
	 */
	public static void openYellowDetail(Activity context, String _id, int classify, String categoryName, String position) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", _id);
		FlutterRouter.openPage(context, "yp_detail_page", params);

	}

	/**
	 * Builds one LifeBean of type "1" per array element. Each element has its own try, so one
	 * element with a missing nid, node_title, updatetime, email, pic1 or pic2 is skipped without
	 * stopping the rest. A null array gives an empty list.
	 */
	public static List<LifeBean> parseLifeList(JSONArray jsonArray, int tid) {
		List<LifeBean> beans = new ArrayList<LifeBean>();

		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					JSONObject obj = (JSONObject) jsonArray.get(i);
					LifeBean bean = new LifeBean();
					bean.setType("1");
					bean.setNid(obj.getInt("nid"));

					bean.setTitle(NewsUtils.decodeHtml(obj.getString("node_title")));
					bean.setCreated(obj.getString("updatetime"));
					bean.setEmail(obj.getString("email"));
					String pic1Html = obj.getString("pic1");
					if (pic1Html != null) {
						// Each iteration overwrites pic1, so when several items come back, the
						// last one's src is kept.
						for (Element img : Jsoup.parse(pic1Html, "utf-8").select("img")) {
							bean.setPic1(img.attr("src"));
						}
					}

					String pic2Html = obj.getString("pic2");
					if (pic2Html != null) {
						for (Element img : Jsoup.parse(pic2Html, "utf-8").select("img")) {
							bean.setPic2(img.attr("src"));
						}
					}

					beans.add(bean);
				} catch (JSONException e) {
					new StringBuilder().append("LifeUtils, parseRecruitInfoListJsonData e = ").append(e.getMessage());
				} catch (Exception e) {
					new StringBuilder().append("LifeUtils, parseRecruitInfoListJsonData e = ").append(e.getMessage());
				}
			}
		}
		return beans;
	}

	/**
	 * Returns null for an empty uid or for ChatUtils.sendFlag, without touching preferences;
	 * otherwise it loads the stored list and returns the first contact with that uid.
	 */
	public static ChatBean findChatBean(Context context, String memberUid) {
		if (!BaseUtils.isEmptyOrNull(memberUid) && !memberUid.equals(ChatUtils.sendFlag)) {
			List<ChatBean> chatBeansList = loadChatBeans(context);
			for (int i = 0; i < chatBeansList.size(); i++) {
				if (chatBeansList.get(i).getMemberUid().equals(memberUid))
					return chatBeansList.get(i);
			}
		}
		return null;
	}

	/**
	 * Prepends the bean only if its nid is new; an existing entry is left unchanged, not replaced.
	 * The list is then always written back.
	 */
	public static void saveApplyBean(Context context, List<ApplyBean> applyBeansList, ApplyBean bean) {
		if (applyBeansList != null && bean != null) {
			if (!hasApplyBean(applyBeansList, bean)) {
				applyBeansList.add(0, bean);
			}
			String beansListJson = new Gson().toJson(applyBeansList);
			context.getSharedPreferences("apply_state_list_name", Context.MODE_PRIVATE)
					.edit().putString(AppConstants.userApplyStateListName, beansListJson).apply();
		}
	}
	
	/**
	 * Resets the unread count on the given bean first, then adds and saves it only if the uid is
	 * absent; a contact already in the list stays as it was.
	 */
	public static void addChatContact(Context context, List<ChatBean> chatBeanList, ChatBean bean) {
		if (chatBeanList != null && bean != null) {
			bean.setUnReadNum(0);
			if (!hasChatBean(chatBeanList, bean.getMemberUid())) {
				chatBeanList.add(0, bean);

                String chatBeanListJson = new Gson().toJson(chatBeanList);
                context.getSharedPreferences("chat_id_list_name", Context.MODE_PRIVATE)
                        .edit().putString(getChatListKey(context), chatBeanListJson).apply();
			}
		}
	}

	/**
	 * Insert-or-update: replaces the entry with the matching uid in place, or puts a new one at
	 * the front, then writes the whole list.
	 */
	public static void saveChatBean(Context context, List<ChatBean> chatBeanList, ChatBean bean) {
		if (chatBeanList != null && bean != null) {
			if (!updateChatBean(chatBeanList, bean)) {
				chatBeanList.add(0, bean);
			}
			String chatBeanListJson = new Gson().toJson(chatBeanList);
			context.getSharedPreferences("chat_id_list_name", Context.MODE_PRIVATE)
					.edit().putString(getChatListKey(context), chatBeanListJson).apply();
		}
	}
	
	/**
	 * While WelcomeActivity.xyPush is set, opens the tid 171 detail for WelcomeActivity.pushId one
	 * second later, on the main thread whichever thread calls this (MainActivity calls it from
	 * its start-up work on an io thread).
	 */
	public static void openAfterPublish(final Context context) {
		if (WelcomeActivity.xyPush) {
			Handler handler = new Handler(Looper.getMainLooper());
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(context, LifeContentActivity.class);
					intent.putExtra("tid", 171);
					intent.putExtra("tname", LifeTidUtils.getCategoryName(171));
					intent.putExtra("_id", WelcomeActivity.pushId);
					intent.putExtra("fromPublish", true);
					intent.putExtra("life_type", "");
					intent.putExtra("from_yellow_page", "");
					intent.putExtra("life_position_flag", "0");
					context.startActivity(intent);
					// The flag is cleared inside the delayed task, after the Activity has been
					// started.
					WelcomeActivity.xyPush = false;
				}
			}, 1000);
		}
	}

	/**
	 * Maps a tid to the JSON field that getFieldValue reads: 163 and 164 use body, 167 uses
	 * field_job_requirement, 168 and 200 use field_selfdescription. Any other tid, such as 171,
	 * falls back to field_companyprofile.
	 */
	public static String fieldNameForTid(int tid) {
		String field = "field_companyprofile";
		switch (tid) {
			case 163:
			case 164:
				field = "body";
				break;

			case 167:
				field = "field_job_requirement";
				break;

			case 168:
			case 200:
				field = "field_selfdescription";
				break;

			default:
				break;
		}
		return field;
	}
}
