/*
 * Assigns and persists an A/B group string for the app user. On construction it reads the TestInfo
 * annotation on this class for its test windows. It then takes a forced value from
 * DebugSwitchList.sABTest_USER_TYPE, or reuses the group stored in the "abtest" preferences, or
 * draws a new one. A new draw finds a window that contains the current time and picks a TestUser
 * constant by weighted random over its TestUserModel annotation. Callers read the group through
 * getUser and isTestUser, and overwrite it through the setters, each of which writes the new value
 * back to preferences.
 */
package com.gallavan.cleaner.master.engine.abtest;

import android.text.TextUtils;

import com.gallavan.cleaner.master.engine.db.PreferenceHelper;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * AB测试用户分组
 * 
 */
@TestInfo(startTime = "2017-10-09 00:00:00", endTime = "2017-12-08 23:59:00")
public class ABTest {
	private static final String SAVE_SP_KEY = "abtest";

	private static final int USER_NORMAL_TEST = 0;// 测试时间段内的测试用户
	private static final int USER_OVERDUE = 1;// 不在任何测试时间段内的过期用户
	private static final int USER_UPGRADE = 2;// 升级用户

	public static final String AUTO_USER = "auto";

	private String mStartTime;
	private String mEndTime;
	private String mUser;

	private boolean mRebuild;// 用户为空时是否先清空SP

	/**
	 * Index of the window from the annotation arrays that matched at init; getUserList keeps only
	 * TestUser fields whose timePostion equals it, so it stays 0 when no window matched or a
	 * stored user was reused.
	 */
	private int mTimePosition;// 一次测试中，所属时间段

	private static ABTest sInstance;

	private PreferenceHelper mSp;

	public ABTest() {
		mSp = PreferenceHelper.getInstance().openPrefs(SAVE_SP_KEY);
		init();
	}

	/**
	 * Created on first call, and construction reads preferences and the class annotation.
	 */
	public static ABTest getInstance() {
		if (sInstance == null) {
			sInstance = new ABTest();
		}
		return sInstance;
	}

	private void init() {
		if (!this.getClass().isAnnotationPresent(TestInfo.class)) {
			throw new RuntimeException("the test info not exist");
		}
		TestInfo info = this.getClass().getAnnotation(TestInfo.class);
		mRebuild = info.rebuild();
		String[] startTime = info.startTime();
		String[] endTime = info.endTime();
		// Start and end strings are paired by index, so both arrays must be non-empty and of equal
		// length or construction throws.
		if (null == startTime || null == endTime || startTime.length != endTime.length || startTime.length <= 0) {
			throw new RuntimeException("can not test time ");
		}

		String user;

		// Any value other than AUTO_USER wins over the stored group and is saved at once, skipping
		// the random draw.
		if (!AUTO_USER.equals(DebugSwitchList.sABTest_USER_TYPE)) {
			user = DebugSwitchList.sABTest_USER_TYPE;
			mSp.getEditor().putString("user", user).apply();
		} else {
			user = mSp.getString("user", "");
			if (TextUtils.isEmpty(user)) {
				// Rebuild only takes effect when no group is stored, and it wipes the whole
				// preferences file, not just the "user" key.
				if (mRebuild) {
					mSp.getEditor().clear().apply();
					mUser = null;
				}

				// 找到当前时间所在的测试时间段
				for (int i = 0; i < endTime.length; i++) {
					mStartTime = startTime[i];
					mEndTime = endTime[i];
					if (isValid(mStartTime, mEndTime)) {
						mTimePosition = i;
						user = genUser(USER_NORMAL_TEST);
						break;
					}
				}
				// Reached when no window matched or genUser returned null; the overdue pool is
				// then filtered by whatever mTimePosition holds.
				if (TextUtils.isEmpty(user)) {
					user = genUser(USER_OVERDUE);
				}
				mSp.getEditor().putString("user", user).apply();
			}
		}
		mUser = user;
	}

	/**
	 * Draws from the upgrade pool and commits synchronously; after this, setUserType ignores
	 * changes while the group equals TestUser.USER_UPGRADE.
	 */
	public void setUpgradeUser() {
		mUser = genUser(USER_UPGRADE);
		mSp.getEditor().putString("user", mUser).commit();
	}

	/* 让testuser 类型在a跟b类型之间切换 */
	public void changeUserType() {
		mUser = ABTest.getInstance().getUser();
		if (ABTest.getInstance().getUser().equals(TestUser.USER_A)) {
			mUser = TestUser.USER_B;
		} else if (ABTest.getInstance().getUser().equals(TestUser.USER_B)) {
			mUser = TestUser.USER_A;
		}
		mSp.getEditor().putString("user", mUser).commit();
	}

	public void setUserType(String pUser) {
		if (!TestUser.USER_UPGRADE.equals(getUser())) {
			mUser = pUser;
			mSp.getEditor().putString("user", mUser).commit();

		}
	}

	/**
	 * With DebugSwitchList.sABTest_swicth true every type matches; otherwise a null or empty type
	 * never matches.
	 */
	public boolean isTestUser(String userType) {
		if (DebugSwitchList.sABTest_swicth) {
			return true;
		}
		if (!TextUtils.isEmpty(userType)) {
			return userType.equals(getUser());
		}
		return false;
	}

	/**
	 * True if any listed type matches; a null array or no arguments gives false.
	 */
	public boolean isTestUserIn(String... userType) {
		if (null == userType) {
			return false;
		} else {
			for (String type : userType) {
				if (isTestUser(type)) {
					return true;
				}
			}
			return false;

		}

	}

	/**
	 * The default draw is evaluated on every call even when a value is stored, and a drawn default
	 * is kept in memory but not saved.
	 */
	public String getUser() {
		if (TextUtils.isEmpty(mUser)) {
			mUser = mSp.getString("user", genUser(USER_NORMAL_TEST));
		}

		return mUser;
	}

	/**
	 * Weighted pick: with USER_A at odds 3 and USER_B at odds 1 the list is [A, A, A, B], and
	 * index floor(random*4) gives A three times in four. An empty list throws inside the try, so
	 * the result is null.
	 */
	private String genUser(int userType) {
		String user = null;
		try {
			List<Field> userLists = getUserList(userType);
			user = userLists.get((int) (Math.random() * (userLists.size()))).get(null).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return user;
	}

	/**
	 * Fields without TestUserModel are skipped, and odds of 0 or less add no copies.
	 */
	private List<Field> getUserList(int userType) {
		Field[] fields = TestUser.class.getDeclaredFields();
		List<Field> users = new ArrayList<Field>();
		if (fields == null) {
			throw new RuntimeException("not find test user");
		}
		for (Field f : fields) {
			if (f.isAnnotationPresent(TestUserModel.class)) {
				boolean add = false;
				TestUserModel testModel = f.getAnnotation(TestUserModel.class);
				switch (userType) {
				case USER_NORMAL_TEST:
					add = testModel.isTestUser() && testModel.timePostion() == mTimePosition;
					break;
				case USER_OVERDUE:
					add = !testModel.isTestUser() && testModel.isOverdueUser() && testModel.timePostion() == mTimePosition;
					break;
				case USER_UPGRADE:
					add = !testModel.isTestUser() && testModel.isUpGradeUser() && testModel.timePostion() == mTimePosition;
					break;
				default:
					add = false;
					break;
				}
				if (add) {
					for (int i = 0; i < testModel.odds(); i++) {
						users.add(f);
					}

				}
			}
		}
		return users;
	}

	/**
	 * Now is formatted and reparsed to drop milliseconds; window strings are read as GMT+8, both
	 * bounds are exclusive, and a parse failure gives false.
	 */
	private boolean isValid(String startTime, String endTime) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		try {
			Date start = simpleDateFormat.parse(startTime);
			Date now = simpleDateFormat.parse(simpleDateFormat.format(new Date()));
			Date end = simpleDateFormat.parse(endTime);
			if (now.before(end) && now.after(start)) {
				return true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}

}
