// Part of the stand-in for the campus server: accounts, home, news, contacts, buses, feedback,
// self-update and subscriptions. Seed: users.csv (read by CampusServer), accounts-news.properties and the *.txtpb files.
package campus.server;

import static campus.server.CampusServer.*;

import com.mobile.api.proto.MAppIndex.MIndex;
import com.mobile.api.proto.MAppNews.*;
import com.mobile.api.proto.MAppUser.*;
import com.mobile.api.proto.MSystem.*;
import java.io.StringReader;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.*;

/**
 * Loads the properties and seed messages in init, files each seeded news item in pages under its
 * path after news/, then registers handlers, so base must be set first. Each login sets a fresh
 * random verify token, replacing the old one, and maps the device id to the user, letting
 * MChangePasswd without a session reset that user's password. New accounts get one above the
 * highest numeric id. Subscriptions keep a per-user count of news read per feed, 0 when seeded
 * from subs.<user id>; MMyRss shows size minus read (12 news, 5 read: 7), and MRssNews, for a
 * logged-in subscriber, sets it to the size.
 */
final class AccountsAndNews {
    static final Properties props = new Properties();
    static final Map<String, MRss> feeds = new LinkedHashMap<>();
    static final Map<String, List<MNews>> feedNews = new HashMap<>();
    static final Map<String, Map<String, Integer>> subs = new HashMap<>(); // user id -> feed id -> news read
    static final List<String[]> feedback = new ArrayList<>();              // user id, content, contact, date
    static final Map<String, String> devices = new HashMap<>();            // device id -> id of the user who last logged in there

    static List<MNews> news(List<MNews> list) {
        for (MNews n : list) pages.put(n.getUrl().replace(url("news/"), ""), n);
        return list;
    }

    static MUser.Builder login(Req r, MUser.Builder u) {
        if (!r.p("deviceid").isEmpty()) devices.put(r.p("deviceid"), u.getId());
        return u.setVerify(UUID.randomUUID().toString().replace("-", ""));
    }

    static Map<String, Integer> subsOf(MUser.Builder u) { return subs.computeIfAbsent(u.getId(), k -> new LinkedHashMap<>()); }

    static MRss feed(Req r) {
        MRss f = feeds.get(r.p("id"));
        if (f == null) throw new Fail(2, "没有这个订阅");
        return f;
    }

    static void init() throws Exception {
        props.load(new StringReader(text("accounts-news.properties")));
        MIndex index = seed("index.txtpb", MIndex.newBuilder()).build();
        List<MNews> news = news(seed("news.txtpb", MNewsList.newBuilder()).getNewsList());
        List<MNews> baihe = news(seed("baihe.txtpb", MNewsList.newBuilder()).getNewsList());
        List<MNews> activity = news(seed("activity.txtpb", MNewsList.newBuilder()).getNewsList());
        news(seed("pages.txtpb", MNewsList.newBuilder()).getNewsList());
        MContacts help = seed("help.txtpb", MContacts.newBuilder()).build();
        MContactList contacts = seed("contacts.txtpb", MContactList.newBuilder()).build();
        Map<Integer, MBusList> buses = new HashMap<>(); // 1 鼓楼, 2 仙林
        for (int t = 1; t <= 2; t++) buses.put(t, seed("bus-" + t + ".txtpb", MBusList.newBuilder()).build());
        for (MRss f : seed("rss.txtpb", MRssList.newBuilder()).getListList()) {
            feeds.put(f.getId(), f);
            feedNews.put(f.getId(), news(seed("rss-" + f.getId() + ".txtpb", MMyRss.newBuilder()).getNewsList()));
        }
        for (String k : props.stringPropertyNames())
            if (k.startsWith("subs.")) for (String f : props.getProperty(k).split(",")) subs.computeIfAbsent(k.substring(5), x -> new LinkedHashMap<>()).put(f, 0);

        // accounts
        on("MRegist", r -> {
            String phone = r.p("phone");
            if (phone.isEmpty() || r.p("password").isEmpty()) throw new Fail(2, "请输入手机号和密码");
            for (MUser.Builder u : users.values()) if (u.getAccount().equals(phone)) throw new Fail(2, "该手机号已注册");
            int id = 1;
            for (String k : users.keySet()) id = Math.max(id, Integer.parseInt(k) + 1);
            MUser.Builder u = MUser.newBuilder().setId("" + id).setAccount(phone).setHeadImg("").setBelong("").setBirthday("")
                    .setNickname(r.p("nickname").isEmpty() ? phone : r.p("nickname")).setSex(0).setFlower(0).setIsV(0);
            users.put(u.getId(), u);
            passwords.put(u.getId(), r.p("password").toLowerCase());
            return login(r, u);
        });
        on("MLogin", r -> {
            for (MUser.Builder u : users.values())
                if (u.getAccount().equals(r.p("phone")) && passwords.get(u.getId()).equalsIgnoreCase(r.p("password"))) return login(r, u);
            throw new Fail(2, "用户名或密码错误");
        });
        on("MGetUserInfo", Req::user);
        on("MChangePasswd", r -> {
            MUser.Builder u = r.userOrNull(), d = users.get(devices.getOrDefault(r.p("deviceid"), "")); // without a session: forgotten password
            if (u == null && d == null) throw new Fail(1, "登录验证失败");
            if (r.p("password").isEmpty()) throw new Fail(2, "请输入新密码");
            passwords.put((u == null ? d : u).getId(), r.p("password").toLowerCase());
            return u == null ? login(r, d) : u;
        });
        on("MUpdateUserInfo", r -> {
            MUser.Builder u = r.user();
            if (r.p("nickname").isEmpty()) throw new Fail(2, "昵称不能为空");
            return u.setNickname(r.p("nickname")).setBelong(r.p("belong")).setSex(r.i("sex", 0)).setBirthday(r.p("birthday"));
        });
        on("MUpdateHeadImg", r -> {
            MUser.Builder u = r.user();
            MImg.Builder m = r.msg("img", MImg.newBuilder());
            if (m.getImg().isEmpty()) throw new Fail(2, "没有图片");
            return MRet.newBuilder().setCode(1).setMsg(u.setHeadImg(img(m.getImg().toByteArray())).getHeadImg());
        });
        on("MGetMobileVerify", r -> { // no SMS here: the code goes back in msg (the app sends no code to check)
            if (!r.p("phone").matches("1\\d{10}")) throw new Fail(2, "请输入正确的手机号");
            return MRet.newBuilder().setCode(1).setMsg(String.format("%06d", new Random().nextInt(1000000)));
        });

        // home and news
        on("MIndex", r -> index);
        on("MGetWelcomePage", r -> MRet.newBuilder().setMsg(props.getProperty("welcome")));
        on("MNewsList", r -> MNewsList.newBuilder().addAllNews(r.page(news)));
        on("MBaiheNewsList", r -> MNewsList.newBuilder().addAllNews(baihe.subList(0, Math.min(10, baihe.size()))));
        on("MActivity", r -> MNewsList.newBuilder().addAllNews(r.page(activity)));
        on("MHelp", r -> help);
        on("MContacts", r -> contacts);
        on("MBusSearch", r -> buses.getOrDefault(r.i("type", 1), MBusList.getDefaultInstance()));
        on("MWeek", r -> { // teaching week: weeks since the latest term start (month-day list) not after today
            LocalDate now = LocalDate.now(), start = null;
            for (int y = now.getYear() - 1; y <= now.getYear(); y++)
                for (String md : props.getProperty("termstarts").split(",")) {
                    LocalDate d = LocalDate.parse(y + "-" + md);
                    if (!d.isAfter(now) && (start == null || d.isAfter(start))) start = d;
                }
            return MRet.newBuilder().setCode((int) (ChronoUnit.DAYS.between(start, now) / 7) + 1);
        });
        on("MAddFeedback", r -> {
            if (r.p("content").isBlank()) throw new Fail(2, "请填写完整信息");
            MUser.Builder u = r.userOrNull();
            feedback.add(new String[] { u == null ? "" : u.getId(), r.p("content"), r.p("contact"), "" + LocalDate.now() });
            return MRet.newBuilder().setCode(feedback.size());
        });
        on("APP_UPDATE_SELF_u", r -> {
            String id = props.getProperty("update." + r.p("appid") + ".id");
            if (id == null) throw new Fail(2, "未知应用 " + r.p("appid"));
            return Mupdateself.newBuilder().setId(id).setUrl(props.getProperty("update." + r.p("appid") + ".url"));
        });

        // subscriptions
        on("MAllRss", r -> {
            Map<String, Integer> mine = subsOf(r.user());
            MRssList.Builder b = MRssList.newBuilder();
            for (MRss f : r.page(new ArrayList<>(feeds.values()))) b.addList(f.toBuilder().setState(mine.containsKey(f.getId()) ? 1 : 0));
            return b;
        });
        on("MRss", r -> {
            MRss f = feed(r);
            Map<String, Integer> mine = subsOf(r.user());
            mine.putIfAbsent(f.getId(), 0);
            return MRet.newBuilder().setCode(mine.size()).setMsg(f.getTitle());
        });
        on("MRssCancel", r -> {
            MRss f = feed(r);
            Map<String, Integer> mine = subsOf(r.user());
            if (mine.remove(f.getId()) == null) throw new Fail(2, "没有订阅 " + f.getTitle());
            return MRet.newBuilder().setCode(mine.size()).setMsg(f.getTitle());
        });
        on("MMyRss", r -> {
            List<MRss> list = new ArrayList<>();
            for (Map.Entry<String, Integer> e : subsOf(r.user()).entrySet())
                list.add(feeds.get(e.getKey()).toBuilder().setState(1).setCount(feedNews.get(e.getKey()).size() - e.getValue()).build());
            return MRssList.newBuilder().addAllList(r.page(list));
        });
        on("MRssNews", r -> { // reading a subscribed feed marks its news read
            MRss f = feed(r);
            List<MNews> all = feedNews.get(f.getId());
            MUser.Builder u = r.userOrNull();
            if (u != null) subsOf(u).computeIfPresent(f.getId(), (k, v) -> all.size());
            return MMyRss.newBuilder().addAllNews(r.page(all));
        });
    }
}
