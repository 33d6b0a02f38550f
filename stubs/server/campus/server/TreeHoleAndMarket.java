// Part of the stand-in for the campus server: tree hole (posts, tags, comments, praises, reports), private
// chats about posts, market. Seed: tags, treehole, comments-<post>, chats, market-types, market-<type> (.txtpb), praises.properties.
package campus.server;

import static campus.server.CampusServer.*;

import com.google.protobuf.ByteString;
import com.google.protobuf.TextFormat;
import com.mobile.api.proto.MAppChat.*;
import com.mobile.api.proto.MAppMarket.*;
import com.mobile.api.proto.MAppTreeHole.*;
import com.mobile.api.proto.MSystem.*;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.Function;
import java.util.function.Predicate;
import javax.imageio.ImageIO;

final class TreeHoleAndMarket {
    static final class Post {
        final MTopic.Builder t;
        final String tag;
        int unread; // comments the author has not seen
        final Set<String> praise = new HashSet<>();
        final List<MComment.Builder> comments = new ArrayList<>();

        Post(String id, String author, String content, String img, String tag, String time) {
            this.tag = tag;
            t = MTopic.newBuilder().setId(id).setAuthor(author).setContent(content).setImg(img).setCreateTime(time).setTime(shown(time))
                    .setTag(tags.containsKey(tag) ? tags.get(tag).getTitle() : "");
            posts.put(id, this);
        }
    }

    static final class Conv { // a chat between users a and b about a post
        final String id = "v" + ++seq, a, b, topic;
        final int icon = (convs.size() + 1) % 21; // Icons.map key
        final List<MChat.Builder> msgs = new ArrayList<>();
        final Map<String, Integer> unread = new HashMap<>();
        final Set<String> hidden = new HashSet<>(); // users who removed it from their list

        Conv(String a, String b, String topic) {
            this.a = a;
            this.b = b;
            this.topic = topic;
            convs.add(this);
        }

        boolean has(String u) { return a.equals(u) || b.equals(u); }
        String other(String u) { return u.equals(a) ? b : a; }
        MChat.Builder last() { return msgs.get(msgs.size() - 1); }
    }

    static final Map<String, MTag> tags = new LinkedHashMap<>();
    static final Map<String, Post> posts = new LinkedHashMap<>();
    static final List<String> reports = new ArrayList<>();
    static final List<Conv> convs = new ArrayList<>();
    static final Map<String, Set<String>> blocked = new HashMap<>(); // user -> users they blocked
    static final Map<String, MMarket.Builder> market = new HashMap<>();
    static final Map<String, String> marketType = new HashMap<>();
    static final DateTimeFormatter TF = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static String last = "";
    static int seq = 100;

    /** A create time after every one seeded or handed out: times are unique and sort as strings. */
    static String now() {
        String n = LocalDateTime.now().format(TF);
        return last = n.compareTo(last) > 0 ? n : LocalDateTime.parse(last, TF).plusSeconds(1).format(TF);
    }

    static String seen(String t) {
        if (t.compareTo(last) > 0) last = t;
        return t;
    }

    static String shown(String t) { return t.substring(5, 16); }

    static boolean exists(String file) { return Files.exists(SEED.resolve(file)); }

    /** Up to 10 items after the cursor: dir -1 older than begin, 1 newer, 0 after the item whose time is begin. */
    static <T> List<T> after(List<T> all, String begin, Function<T, String> time, int dir) {
        int from = 0;
        if (!begin.isEmpty()) {
            from = all.size();
            for (int i = 0; i < all.size(); i++) {
                int c = time.apply(all.get(i)).compareTo(begin);
                if (dir == 0 ? c == 0 : c * dir > 0) { from = dir == 0 ? i + 1 : i; break; }
            }
        }
        return all.subList(from, Math.min(from + 10, all.size()));
    }

    static void comment(Post p, String user, String content, int replyFloor, boolean lz, String time) {
        boolean own = user.equals(p.t.getAuthor());
        MComment.Builder c = MComment.newBuilder().setFloor(p.comments.size() + 1).setUserid(user).setContent(content)
                .setTime(shown(time)).setCreateTime(time).setIsLz(own && lz ? 1 : 0);
        if (replyFloor > 0) c.setReplyFloor(replyFloor);
        p.comments.add(c);
        if (!own) p.unread++;
    }

    static Post post(Req r) {
        Post p = posts.get(r.p("id"));
        if (p == null) throw new Fail(2, "帖子不存在");
        return p;
    }

    static Post read(Req r) { // the author seeing a post or its comments has read them
        Post p = post(r);
        if (p.t.getAuthor().equals(r.user().getId())) p.unread = 0;
        return p;
    }

    static List<Post> newest(Predicate<Post> f) {
        List<Post> l = new ArrayList<>();
        for (Post p : posts.values()) if (f.test(p)) l.add(p);
        l.sort(Comparator.comparing((Post p) -> p.t.getCreateTime()).reversed());
        return l;
    }

    static List<Post> hot() { // most praises + comments first
        List<Post> l = newest(p -> true);
        l.sort(Comparator.comparingInt(p -> -p.praise.size() - p.comments.size()));
        return l;
    }

    static MTopic.Builder view(Post p, String me) {
        return p.t.clone().setPraiseCnt(p.praise.size()).setCommentCnt(p.comments.size()).setHasPraise(p.praise.contains(me) ? 1 : 0);
    }

    static MTreeHole.Builder topics(Req r, List<Post> l, int dir) {
        String me = r.user().getId();
        MTreeHole.Builder b = MTreeHole.newBuilder();
        for (Post p : after(l, r.p("begin"), p -> p.t.getCreateTime(), dir)) b.addTopics(view(p, me));
        return b;
    }

    static Conv conv(String u, String t, String topic) {
        for (Conv c : convs) if (c.topic.equals(topic) && c.has(u) && c.has(t) && !u.equals(t)) return c;
        return null;
    }

    /** The chat of u with t about a post, opened if new; refused when t blocked u. */
    static Conv open(String u, String t, String topic) {
        if (blocked.getOrDefault(t, Set.of()).contains(u)) throw new Fail(2, "对方已拒绝你的私信");
        Conv c = conv(u, t, topic);
        if (c != null) return c;
        if (!posts.containsKey(topic)) throw new Fail(2, "帖子不存在");
        if (u.equals(t) || !users.containsKey(t)) throw new Fail(2, "不能私信自己");
        return new Conv(u, t, topic);
    }

    static MChat.Builder send(Conv c, String from, String content, byte[] img, String time) throws Exception {
        MChat.Builder m = MChat.newBuilder().setId("c" + ++seq).setUserid(from).setContent(content).setImg("").setSize("")
                .setTime(shown(time)).setCreatetime(time).setTopicid(c.topic);
        if (img != null) {
            BufferedImage im = ImageIO.read(new ByteArrayInputStream(img));
            m.setContent("").setImg(img(img)).setSize(im == null ? "" : im.getWidth() + "x" + im.getHeight());
        }
        c.msgs.add(m);
        c.hidden.clear();
        c.unread.remove(from); // the sender has seen the chat
        c.unread.merge(c.other(from), 1, Integer::sum);
        return m;
    }

    static MMarket.Builder own(Req r) {
        MMarket.Builder m = market.get(r.p("id"));
        if (m == null) throw new Fail(2, "商品不存在");
        if (!m.getUserid().equals(r.user().getId())) throw new Fail(2, "只能操作自己发布的商品");
        return m;
    }

    static void init() throws Exception {
        Properties props = new Properties();
        props.load(new StringReader(text("praises.properties")));
        for (MTag g : seed("tags.txtpb", MTagList.newBuilder()).getTagsList()) tags.put(g.getId(), g);
        for (MTopic t : seed("treehole.txtpb", MTreeHole.newBuilder()).getTopicsList()) { // tag = tag id
            Post p = new Post(t.getId(), t.getAuthor(), t.getContent(), t.getImg(), t.getTag(), seen(t.getCreateTime()));
            for (String u : props.getProperty("praise." + t.getId(), "").split(",")) if (!u.isEmpty()) p.praise.add(u);
            if (exists("comments-" + t.getId() + ".txtpb"))
                for (MComment c : seed("comments-" + t.getId() + ".txtpb", MCommentList.newBuilder()).getCommentsList())
                    comment(p, c.getUserid(), c.getContent(), c.getReplyFloor(), c.getIsLz() == 1, seen(c.getCreateTime()));
        }
        for (MChat m : seed("chats.txtpb", MChats.newBuilder()).getChatList()) { // to the post's author, or back from them
            String to = posts.get(m.getTopicid()).t.getAuthor();
            if (to.equals(m.getUserid())) for (Conv c : convs) if (c.topic.equals(m.getTopicid())) to = c.other(to);
            send(open(m.getUserid(), to, m.getTopicid()), m.getUserid(), m.getContent(), null, seen(m.getCreatetime()));
        }
        MMarketTypeList types = seed("market-types.txtpb", MMarketTypeList.newBuilder()).build();
        for (MMarketType t : types.getMarketList())
            if (exists("market-" + t.getId() + ".txtpb"))
                for (MMarket m : seed("market-" + t.getId() + ".txtpb", MMarketList.newBuilder()).getMarketList()) {
                    market.put(m.getId(), m.toBuilder());
                    marketType.put(m.getId(), t.getId());
                }

        // tree hole
        on("MGetTags", r -> { // the most used first
            List<MTag> l = new ArrayList<>(tags.values());
            l.sort(Comparator.comparingInt(g -> -newest(p -> p.tag.equals(g.getId())).size()));
            return MTagList.newBuilder().addAllTags(l);
        });
        on("MTreeHoleList", r -> r.i("type", 2) == 1 ? topics(r, hot(), 0) : topics(r, newest(p -> true), -1));
        on("MTagTreeHole", r -> {
            if (!tags.containsKey(r.p("tagid"))) throw new Fail(2, "没有这个话题");
            return topics(r, newest(p -> p.tag.equals(r.p("tagid"))), -1);
        });
        on("MTreeHoleQuery", r -> r.i("type", 1) == 2 ? topics(r, hot(), 0) // 1 recommended: praised by two or more
                : topics(r, newest(p -> p.praise.size() >= 2), -1));
        on("MTreeHole", r -> view(read(r), r.user().getId()));
        on("MAddTreeHole", r -> {
            String me = r.user().getId();
            MAddTopic a = r.msg("topic", MAddTopic.newBuilder()).build();
            if (a.getContent().isBlank()) throw new Fail(2, "没有输入任何内容");
            if (!a.getTagId().isEmpty() && !tags.containsKey(a.getTagId())) throw new Fail(2, "没有这个话题");
            String img = a.getImg().isEmpty() ? "" : img(a.getImg().toByteArray());
            return MRet.newBuilder().setCode(1).setMsg(new Post("t" + ++seq, me, a.getContent(), img, a.getTagId(), now()).t.getId());
        });
        on("MTreeHoleComments", r -> { // oldest first, pages after the last create time
            MCommentList.Builder b = MCommentList.newBuilder();
            for (MComment.Builder c : after(read(r).comments, r.p("begin"), MComment.Builder::getCreateTime, 1)) b.addComments(c);
            return b;
        });
        on("MTreeHoleComment", r -> { // islz 1 marks the author's comment as 楼主 (the app sends 0 to hide it)
            String me = r.user().getId();
            Post p = post(r);
            if (r.p("content").isBlank()) throw new Fail(2, "您没有输入任何东西");
            if (r.i("floor", 0) > p.comments.size()) throw new Fail(2, "没有这一楼");
            comment(p, me, r.p("content"), r.i("floor", 0), r.i("islz", 0) == 1, now());
            return MRet.newBuilder().setCode(p.comments.size()).setMsg("评论成功");
        });
        on("MPraise", r -> {
            String me = r.user().getId();
            Post p = post(r);
            boolean add = r.i("type", 1) == 1;
            if (add ? !p.praise.add(me) : !p.praise.remove(me)) throw new Fail(2, add ? "已经赞过了" : "还没有赞过");
            return MRet.newBuilder().setCode(p.praise.size());
        });
        on("MTreeHoleReport", r -> {
            reports.add(post(r).t.getId() + "," + r.user().getId() + "," + now());
            return MRet.newBuilder().setCode(reports.size()).setMsg("举报成功");
        });
        on("MGetMsgCount", r -> {
            String me = r.user().getId();
            int chat = 0, comment = 0;
            for (Conv c : convs) chat += c.unread.getOrDefault(me, 0);
            for (Post p : newest(p -> p.t.getAuthor().equals(me))) comment += p.unread;
            return MMsgCount.newBuilder().setChat(chat).setComment(comment);
        });
        on("MTreeHoleNewComment", r -> {
            String me = r.user().getId();
            MTopicMiniList.Builder b = MTopicMiniList.newBuilder();
            for (Post p : after(newest(p -> p.unread > 0 && p.t.getAuthor().equals(me)), r.p("begin"), p -> p.t.getCreateTime(), -1))
                b.addTopics(MTopicMini.newBuilder().setId(p.t.getId()).setTag(p.t.getTag()).setContent(p.t.getContent())
                        .setUnreadCnt(p.unread).setCreateTime(p.t.getCreateTime()));
            return b;
        });

        // chat
        on("MChatReq", r -> {
            Conv c = open(r.user().getId(), r.p("targetid"), r.p("topicid"));
            return MView.newBuilder().setTargetid(r.p("targetid")).setTopicid(c.topic).setHeadImg(c.icon);
        });
        on("MAddChat", r -> {
            String me = r.user().getId();
            byte[] img = r.p("img").isEmpty() ? null : r.msg("img", MImg.newBuilder()).getImg().toByteArray();
            if (r.p("content").isEmpty() && (img == null || img.length == 0)) throw new Fail(2, "您没有输入任何东西");
            return send(open(me, r.p("targetid"), r.p("topicid")), me, r.p("content"), img, now());
        });
        on("MChat", r -> { // newest first, older pages before begin; reading clears the unread count
            String me = r.user().getId();
            Conv c = conv(me, r.p("targetid"), r.p("topicid"));
            MChats.Builder b = MChats.newBuilder().setHeadImg(c == null ? 0 : c.icon);
            if (c == null) return b;
            c.unread.remove(me);
            List<MChat.Builder> l = new ArrayList<>(c.msgs);
            Collections.reverse(l);
            for (MChat.Builder m : after(l, r.p("begin"), MChat.Builder::getCreatetime, -1)) b.addChat(m);
            return b;
        });
        on("MChatIndex", r -> { // latest message first
            String me = r.user().getId();
            List<Conv> l = new ArrayList<>();
            for (Conv c : convs) if (c.has(me) && !c.hidden.contains(me) && !c.msgs.isEmpty()) l.add(c);
            l.sort(Comparator.comparing((Conv c) -> c.last().getCreatetime()).reversed());
            MChatList.Builder b = MChatList.newBuilder();
            for (Conv c : l) {
                MTopic.Builder t = posts.get(c.topic).t;
                MChat.Builder m = c.last();
                b.addChat(MChatIndex.newBuilder().setId(c.id).setTargetid(c.other(me)).setHeadImg(c.icon)
                        .setHasNew(c.unread.containsKey(me) ? 1 : 0).setMsg(m.getImg().isEmpty() ? m.getContent() : "[图片]")
                        .setTime(m.getCreatetime()).setTopicid(c.topic).setTopicImg(t.getImg()).setTopicContent(t.getContent()));
            }
            return b;
        });
        on("MChatMsg", r -> {
            String me = r.user().getId();
            for (Conv c : convs) if (c.has(me)) for (MChat.Builder m : c.msgs) if (m.getId().equals(r.p("id"))) return m;
            throw new Fail(2, "消息不存在");
        });
        for (String code : new String[] { "MChatDel", "MChatBlack" }) on(code, r -> { // hidden until a new message
            String me = r.user().getId();
            for (Conv c : convs)
                if (c.id.equals(r.p("id")) && c.has(me)) {
                    c.hidden.add(me);
                    c.unread.remove(me);
                    if (code.equals("MChatBlack")) blocked.computeIfAbsent(me, k -> new HashSet<>()).add(c.other(me));
                    return MRet.newBuilder().setCode(1);
                }
            throw new Fail(2, "没有这个会话");
        });

        // market
        on("MMarketType", r -> types);
        on("MMarketList", r -> { // newest (highest id) first; type "0" is all
            String t = r.p("type");
            List<MMarket.Builder> l = new ArrayList<>();
            for (MMarket.Builder m : market.values()) if (t.isEmpty() || t.equals("0") || t.equals(marketType.get(m.getId()))) l.add(m);
            l.sort(Comparator.comparingInt(m -> -Integer.parseInt(m.getId().substring(1))));
            MMarketList.Builder b = MMarketList.newBuilder();
            for (MMarket.Builder m : r.page(l)) b.addMarket(m);
            return b;
        });
        on("MAddMarket", r -> {
            String me = r.user().getId();
            MAddMarket a = r.msg("market", MAddMarket.newBuilder()).build();
            if (a.getName().isBlank() || a.getPrice().isBlank()) throw new Fail(2, "请填写名称和价格");
            if (a.getType().equals("0") || types.getMarketList().stream().noneMatch(t -> t.getId().equals(a.getType()))) throw new Fail(2, "必须填写类型");
            List<String> urls = new ArrayList<>();
            for (ByteString b : a.getImgsList()) urls.add(img(b.toByteArray()));
            MMarket.Builder m = MMarket.newBuilder().setId("m" + ++seq).setUserid(me).setIsSold(0).setImgs(String.join(",", urls));
            TextFormat.merge(TextFormat.printer().printToString(a.toBuilder().clearType().clearImgs()), m); // same-named fields
            market.put(m.getId(), m);
            marketType.put(m.getId(), a.getType());
            return MRet.newBuilder().setCode(1).setMsg(m.getId());
        });
        on("MSoldMarket", r -> MRet.newBuilder().setCode(own(r).setIsSold(1).getIsSold()));
        on("MDelMarket", r -> MRet.newBuilder().setCode(market.remove(own(r).getId()) == null ? 0 : 1));
    }
}
