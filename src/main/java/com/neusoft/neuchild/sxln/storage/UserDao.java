/*
 * Reads and writes users, per-user book purchase records and chat messages through a Session,
 * creating a new Session in each method and destroying it before returning. A user row is active
 * when loginState is 1 and inactive at -1. A visitor is a user whose name is the R.string.vister
 * resource, and getCurrentUser saves one with userId -1 when no row is active. The login methods
 * first set every active row to -1, then find an existing row by name, or by userId when the name
 * is empty, and either update it or insert a new row with state 1.
 */
package com.neusoft.neuchild.sxln.storage;

import android.content.Context;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.data.ChatModel;
import com.neusoft.neuchild.sxln.data.User;
import com.neusoft.neuchild.sxln.data.UserBook;
import com.neusoft.neuchild.sxln.orm.Session;

import java.util.ArrayList;
import java.util.List;

public class UserDao {
    /**
     * Used to build each Session and to read the visitor name resource.
     */
    private final Context context;

    public UserDao(Context context) {
        this.context = context;
    }

    /**
     * 로그인된 회원이 없으면 비지터 회원을 만들어 저장한 뒤 반환.
     */
    public User getCurrentUser() {
        User currentUser;
        String selection = "loginState =? ";
        String[] selctionArgs = new String[]{"1"};
        Session session = new Session(context);
        currentUser = session.prepareLoad(User.class).setSelection(selection, selctionArgs).loadFirst();

        // No active row exists, so a visitor is saved with state 1 and the recursive call loads
        // that row back, returning the saved record instead of the unsaved object.
        if (currentUser == null) {
            User user = new User();
            user.setName(context.getResources().getString(R.string.vister));
            user.setLoginState(1);
            user.setUserId(-1);
            session.prepareSave(user).save();
            currentUser = getCurrentUser();
        }
        // Runs after the recursion, which creates and destroys its own Session.
        session.destroy();
        return currentUser;
    }

    /**
     * 로그인 회원보관。보관된 회원이 존재하면 정보를 수정。존재하지 않으면 저장.
     */
    public void loginOrRegister(String userId, String name, String email, String snsName, int type, String userPwd,
                                String mobile) {
        String selection = "loginState =? ";
        String[] selctionArgs = new String[]{"1"};
        Session session = new Session(context);
        ArrayList<User> users = session.prepareLoad(User.class).setSelection(selection, selctionArgs).load();
        // Every currently active user is made inactive first, so the account chosen below becomes
        // active without another row also holding state 1.
        for (int i = 0; i < users.size(); i++) {
            users.get(i).setLoginState(-1);
            session.prepareSave(users.get(i)).save();
        }

        String usersSelection;
        String[] usersSelectionArgs;
        // Example: name empty and userId "42" matches on userId 42; name "amy" matches on name and
        // ignores the id.
        if (TextUtils.isEmpty(name)) {
            usersSelection = "userId =? ";
            usersSelectionArgs = new String[]{userId};
        } else {
            usersSelection = "name =? ";
            usersSelectionArgs = new String[]{name};
        }

        User cacheUser = session.prepareLoad(User.class).setSelection(usersSelection, usersSelectionArgs).loadFirst();

        if (cacheUser == null) {
            User user = new User();
            // Integer.valueOf throws NumberFormatException if userId is not a decimal integer,
            // after the earlier rows have already been saved inactive.
            user.setUserId(Integer.valueOf(userId));
            user.setName(name);
            user.setEmail(email);
            user.setLoginState(1);
            user.setSnsName(snsName);
            user.setType(type);
            // A null password or mobile leaves the field unset on a new row.
            if (userPwd != null) {
                user.setPassword(userPwd);
            }
            if (mobile != null) {
                user.setMobile(mobile);
            }

            session.prepareSave(user).save();
        } else {
            // An existing row keeps its stored email, snsName and type; only password and mobile
            // when non-null, plus the login state, are changed.
            if (userPwd != null) {
                cacheUser.setPassword(userPwd);
            }
            if (mobile != null) {
                cacheUser.setMobile(mobile);
            }

            cacheUser.setLoginState(1);
            session.prepareSave(cacheUser).save();
        }
        session.destroy();
    }

    /**
     * 회신 회원보관。보관된 회원이 존재하면 정보를 수정。존재하지 않으면 저장.
     */
    public void saveLoginUser(User user1) {
        String selection = "loginState =? ";
        String[] selctionArgs = new String[]{"1"};
        Session session = new Session(context);
        ArrayList<User> users = session.prepareLoad(User.class).setSelection(selection, selctionArgs).load();
        for (int i = 0; i < users.size(); i++) {
            users.get(i).setLoginState(-1);
            session.prepareSave(users.get(i)).save();
        }

        String usersSelection;
        String[] usersSelectionArgs;
        // Same lookup rule as loginOrRegister, with the numeric userId turned into a string for
        // the selection argument.
        if (TextUtils.isEmpty(user1.getName())) {
            usersSelection = "userId =? ";
            usersSelectionArgs = new String[]{"" + user1.getUserId()};
        } else {
            usersSelection = "name =? ";
            usersSelectionArgs = new String[]{user1.getName()};
        }

        User cacheUser = session.prepareLoad(User.class).setSelection(usersSelection, usersSelectionArgs).loadFirst();

        if (cacheUser == null) {
            User user = new User();
            user.setUserId(user1.getUserId());
            user.setName(user1.getName());
            user.setEmail(user1.getEmail());
            user.setLoginState(1);
            user.setSnsName(user1.getSnsName());
            user.setType(user1.getType());
            if (user1.getPassword() != null) {
                user.setPassword(user1.getPassword());
            }
            if (user1.getMobile() != null) {
                user.setMobile(user1.getMobile());
            }
            // Profile fields are copied whatever their value, while password, mobile and org_type
            // are copied only when non-null.
            user.setUser_truename(user1.getUser_truename());
            user.setUser_ico(user1.getUser_ico());
            user.setUser_gender(user1.getUser_gender());
            user.setUser_ages(user1.getUser_ages());

            if (user1.getOrg_type() != null) {
                user.setOrg_type(user1.getOrg_type());
            }

            session.prepareSave(user).save();
        } else {
            if (user1.getPassword() != null) {
                cacheUser.setPassword(user1.getPassword());
            }
            if (user1.getMobile() != null) {
                cacheUser.setMobile(user1.getMobile());
            }

            cacheUser.setLoginState(1);
            // On an existing row the profile fields are overwritten even with null, but a null
            // password, mobile or org_type keeps the stored value.
            cacheUser.setUser_truename(user1.getUser_truename());
            cacheUser.setUser_ico(user1.getUser_ico());
            cacheUser.setUser_gender(user1.getUser_gender());
            cacheUser.setUser_ages(user1.getUser_ages());
            if (user1.getOrg_type() != null) {
                cacheUser.setOrg_type(user1.getOrg_type());
            }
            session.prepareSave(cacheUser).save();
        }
        session.destroy();
    }

    /**
     * 로그아웃
     */
    public void logout() {
        String selection = "loginState =? ";
        String[] selctionArgs = new String[]{"1"};
        Session session = new Session(context);
        // No row is reactivated, so a later getCurrentUser finds nothing active and saves a new
        // visitor row.
        ArrayList<User> users = session.prepareLoad(User.class).setSelection(selection, selctionArgs).load();
        for (int i = 0; i < users.size(); i++) {
            users.get(i).setLoginState(-1);
            session.prepareSave(users.get(i)).save();
        }
        session.destroy();
    }

    /**
     * 关闭该账号进行游客模式
     */
    public void switchToVisitor(String userId) {
        Session session = new Session(context);
        String[] selctionArgs = new String[]{"1", userId};
        // Acts only when the given userId is the active one; any other id leaves everything
        // unchanged.
        User cacheUser = session.prepareLoad(User.class).setSelection("loginState =? and userId =? ", selctionArgs).loadFirst();
        if (cacheUser != null) {
            cacheUser.setLoginState(-1);
            session.prepareSave(cacheUser).save();
            //查询到之前的游客用户 并存储
            User user1 = session.prepareLoad(User.class).setSelection("name =? ", new String[]{context.getResources().getString(R.string.vister)}).loadFirst();
            // If no visitor row exists, no user stays active until getCurrentUser saves one.
            if (user1 != null) {
                user1.setLoginState(1);
                session.prepareSave(user1).save();
            }
        }
        session.destroy();
    }

    /**
     * 查找有无该账号
     */
    public User findUserByName(String name) {
        User user = null;
        Session session = new Session(context);
        String[] selctionArgs = new String[]{name};
        // Returns null when no row has this name; with several matches only the first loaded is
        // returned.
        user = session.prepareLoad(User.class).setSelection("name =? ", selctionArgs).loadFirst();
        session.destroy();
        return user;
    }

    public User findUserByPhone(String mobile) {
        Session session = new Session(context);
        // an account registered with its number has the number as its name
        User user = session.prepareLoad(User.class).setSelection("mobile =? or name =? ", new String[]{mobile, mobile}).loadFirst();
        session.destroy();
        return user;
    }

    /**
     * Only these two rows change; any other active rows stay active. The same user object is
     * returned after it is saved.
     */
    public User switchUser(User oldUser, User user) {
        Session session = new Session(context);
        oldUser.setLoginState(-1);
        session.prepareSave(oldUser).save();
        user.setLoginState(1);
        session.prepareSave(user).save();
        session.destroy();
        return user;
    }


    /**
     * 获取最后一个未注册的账号（游客）
     */
    public User getLastUser() {
        User user = null;
        Session session = new Session(context);
        // Takes the row with an empty name and the highest _id, which is the most recently
        // inserted of them.
        user = session.prepareLoad(User.class).setSelection("name =? ", new String[]{""}).setOrder(BaseColumns._ID + " desc").loadFirst();
        if (user != null) {
            List<User> users = session.prepareLoad(User.class).setSelection("userId =? ", new String[]{String.valueOf(user.getUserId())}).load();
            session.destroy();
            // Example: if that row has userId 7 and another row also has userId 7, the size is 2
            // and null is returned.
            if (users.size() == 1) {
                return user;
            }
        }
        session.destroy();
        return null;
    }


    /**
     * 로그인 회원을 신규로 보관。
     * - 비지터가 존재하면 로그아웃 상태로 바꾼다.
     */
    public void addUserAndDropVisitor(String userId, String name, String email,
                                      String snsName, int type) {
        Session session = new Session(context);

        // A new row is always saved without looking for an existing one with this userId or name;
        // Integer.valueOf throws on a non-numeric id.
        User loginuser = new User();
        loginuser.setUserId(Integer.valueOf(userId));
        loginuser.setName(name);
        loginuser.setEmail(email);
        loginuser.setLoginState(1);
        loginuser.setSnsName(snsName);
        loginuser.setType(type);
        session.prepareSave(loginuser).save();

        // loginstate -1
        String[] selctionArgsVister = new String[]{context.getResources().getString(R.string.vister)};
        // Only the first visitor row found is made inactive, and other active non-visitor rows are
        // not touched.
        User visterUser = session.prepareLoad(User.class).setSelection("name =? ", selctionArgsVister).loadFirst();
        if (visterUser != null) {
            visterUser.setLoginState(-1);
            session.prepareSave(visterUser).save();
        }
        session.destroy();
    }

    /**
     * 비지터 유저를 로그아웃 상태로 바꾸고 회신값으로 유저 저장함.
     */
    public void saveUserReplacingVisitor(User user) {
        Session session = new Session(context);

        // A fresh User is built, so the argument's password, mobile and org_type are not carried
        // over.
        User loginuser = new User();
        loginuser.setUserId(user.getUserId());
        loginuser.setName(user.getName());
        loginuser.setEmail(user.getEmail());
        loginuser.setLoginState(1);
        loginuser.setSnsName(user.getSnsName());
        loginuser.setType(user.getType());
        loginuser.setUser_truename(user.getUser_truename());
        loginuser.setUser_ico(user.getUser_ico());
        loginuser.setUser_gender(user.getUser_gender());
        loginuser.setUser_ages(user.getUser_ages());

        // loginstate -1
        String[] selctionArgsVister = new String[]{context.getResources().getString(R.string.vister)};
        // Every row with the visitor name is made inactive before the new user is saved.
        ArrayList<User> visterUsers = session.prepareLoad(User.class).setSelection("name =? ", selctionArgsVister).load();
        for (int i = 0; i < visterUsers.size(); i++) {
            if (visterUsers.get(i) != null) {
                visterUsers.get(i).setLoginState(-1);
                session.prepareSave(visterUsers.get(i)).save();
            }
        }

        session.prepareSave(loginuser).save();
        session.destroy();
    }

    /**
     * 회신회원보관。없으면 신규로 저장.
     * - 비지터는 신경쓰지 않는다.
     */
    public void saveUser(User user) {
        Session session = new Session(context);
        // No lookup or login-state change happens here; the Session decides from the object how it
        // is stored.
        session.prepareSave(user).save();
        session.destroy();
    }

    public void markBookPurchased(int userId, int bookId) {
        Session session = new Session(context);
        String selection = "bookId =?  and userId =? ";
        String[] args = {String.valueOf(bookId), String.valueOf(userId)};
        // Reuses the stored row for this user and book if there is one, else starts a new record;
        // either way isBuy ends up 1.
        UserBook userBook = session.prepareLoad(UserBook.class).setSelection(selection, args).loadFirst();
        if (userBook == null) {
            userBook = new UserBook();
        }
        userBook.setId(bookId);
        userBook.setBookId(bookId);
        userBook.setUserId(userId);
        userBook.setIsBuy(1);
        session.prepareSave(userBook).save();
        session.destroy();
    }

    /**
     * 유저가 책을 구매했는지 판단
     */
    public boolean isBookPurchased(int userId, int bookId) {
        boolean purchased = false;
        Session session = new Session(context);
        String selection = "bookId =?  and userId =? ";
        String[] args = {String.valueOf(bookId), String.valueOf(userId)};
        UserBook userBook = session.prepareLoad(UserBook.class).setSelection(selection, args).loadFirst();
        if (userBook != null) {
            // Missing rows count as not purchased; any isBuy above zero counts as purchased.
            purchased = userBook.getIsBuy() > 0;
        }
        session.destroy();
        return purchased;
    }

    public UserBook findUserBook(int userId, int bookId) {
        Session session = new Session(context);
        String selection = "userId =? and bookId =? ";
        String[] args = {String.valueOf(userId), String.valueOf(bookId)};
        // Returns null when no row matches the pair.
        UserBook userBook = session.prepareLoad(UserBook.class).setSelection(selection, args).loadFirst();
        session.destroy();
        return userBook;
    }

    public List<UserBook> getUserBooks(int userId) {
        Session session = new Session(context);
        String selection = "userId =? ";
        String[] args = {String.valueOf(userId)};
        List<UserBook> userBooks = session.prepareLoad(UserBook.class).setSelection(selection, args).load();
        session.destroy();
        return userBooks;
    }

    public void saveChatMessage(ChatModel model) {
        Session session = new Session(context);
        session.prepareSave(model).save();
        session.destroy();
    }

    public ArrayList<ChatModel> getChatHistory(int userid, int pageCount, int offset) {
        Session session = new Session(context);
        // LIMIT and OFFSET are appended to the order text, since the load call takes only a
        // selection and an order.
        String limit = String.format("LIMIT %d OFFSET %d", pageCount, offset);
        String selection = "userid =? ";
        String[] selctionArgs = new String[]{String.valueOf(userid)};
        // Descending _id returns the newest messages first. Example: ids 1 to 50, pageCount 20 and
        // offset 0 load ids 50 down to 31.
        ArrayList<ChatModel> cacheChatModels = session.prepareLoad(ChatModel.class).setSelection(selection, selctionArgs).setOrder(BaseColumns._ID + " desc " + limit).load();
        session.destroy();
        ArrayList<ChatModel> chatModels = new ArrayList<>();
        // Reverses the page so the result runs oldest first; in the example above it returns ids
        // 31 up to 50.
        for (int i = cacheChatModels.size() - 1; i > -1; i--) {
            chatModels.add(cacheChatModels.get(i));
        }
        return chatModels;
    }

}
