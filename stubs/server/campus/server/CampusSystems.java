// Part of the stand-in for the campus server: the campus systems a student looks into with the student
// number and that system's password: identity check, timetable, grades, card, library and sign-in (打卡).
// Seed: students.csv, schedule-<no>.txtpb, grades.csv, card.csv, books.txtpb, loans.csv, signin.csv.
package campus.server;

import static campus.server.CampusServer.*;

import com.mobile.api.proto.MAppLibrary.*;
import com.mobile.api.proto.MAppUser.MUser;
import com.mobile.api.proto.MSystem.*;
import java.time.LocalDate;
import java.util.*;

final class CampusSystems {
    static final int NO = 0, NAME = 1, JW = 2, CARD = 3, LIB = 4, SIGNIN = 5; // students.csv columns
    static final Map<String, String[]> students = new LinkedHashMap<>();
    static final Map<String, MClassList> schedules = new HashMap<>();
    static final Map<String, Map<String, List<MCourse>>> grades = new HashMap<>(); // no -> term -> courses
    static final Map<String, Long> balance = new HashMap<>();                       // no -> cents
    static final Map<String, List<MCard>> cards = new HashMap<>();                 // no -> records, newest first
    static final Map<String, List<MSignIn>> signins = new HashMap<>();             // no -> records, newest first
    static final Map<String, MBook> books = new LinkedHashMap<>();                 // id -> book with its copies
    static final Map<String, MBook.Builder> loans = new LinkedHashMap<>();         // barcode -> loan (id = book id)
    static final Map<String, String> borrower = new HashMap<>();                   // barcode -> student no
    static LocalDate today;

    /** The student named by the account param, if that system's password (column) matches. */
    static String[] student(Req r, int col) {
        String[] s = students.get(r.p("account"));
        if (s == null || !s[col].equals(r.p("password"))) throw new Fail(2, "学号或密码错误");
        return s;
    }

    /** "1-16/2,18" -> "1,3,...,15,18" */
    static String weeks(String spec) {
        StringJoiner j = new StringJoiner(",");
        for (String part : spec.split(",")) {
            String[] a = part.split("[-/]");
            int from = Integer.parseInt(a[0]), to = a.length > 1 ? Integer.parseInt(a[1]) : from, step = a.length > 2 ? Integer.parseInt(a[2]) : 1;
            for (int w = from; w <= to; w += step) j.add("" + w);
        }
        return j.toString();
    }

    static String money(long cents) { return String.format(Locale.ROOT, "%.2f", cents / 100.0); }

    static LocalDate date(String s) {
        try { return LocalDate.parse(s.replace('/', '-')); } catch (Exception e) { throw new Fail(2, "日期格式错误"); }
    }

    /** The book with its copy count and the copies not lent out. */
    static MBook.Builder stock(MBook b) {
        int free = 0;
        for (MBookDetail d : b.getDetailsList()) if (!loans.containsKey(d.getCode())) free++;
        return b.toBuilder().setTotal(b.getDetailsCount()).setCanBorrow(free);
    }

    static void init() throws Exception {
        today = LocalDate.now();
        for (String[] s : csv("students.csv")) {
            students.put(s[NO], s);
            balance.put(s[NO], Math.round(Double.parseDouble(s[6]) * 100));
            MClassList.Builder c = seed("schedule-" + s[NO] + ".txtpb", MClassList.newBuilder());
            int n = 0;
            for (MClass.Builder k : c.getClassBuilderList()) {
                StringJoiner periods = new StringJoiner(",");
                for (int p = k.getBegin(); p <= k.getEnd(); p++) periods.add("" + p);
                k.setId(s[NO] + "-" + ++n).setBusyweeks(weeks(k.getBusyweeks())).setWeek(k.getBusyweeks()).setTime(periods.toString());
            }
            schedules.put(s[NO], c.build());
        }
        for (String[] g : csv("grades.csv"))
            grades.computeIfAbsent(g[0], k -> new LinkedHashMap<>()).computeIfAbsent(g[1], k -> new ArrayList<>())
                    .add(MCourse.newBuilder().setName(g[2]).setType(Integer.parseInt(g[3])).setGrade(g[4]).setPoint(g[5]).build());
        List<String[]> rec = csv("card.csv");
        rec.sort(Comparator.comparing((String[] c) -> today.plusDays(Long.parseLong(c[1])) + " " + c[2]).reversed());
        Map<String, Long> after = new HashMap<>(balance); // balance after each record, walking back from today
        for (String[] c : rec) {
            long cents = Math.round(Double.parseDouble(c[4]) * 100), left = after.get(c[0]);
            cards.computeIfAbsent(c[0], k -> new ArrayList<>()).add(MCard.newBuilder().setName(c[3]).setCost((cents > 0 ? "+" : "") + money(cents))
                    .setTime(today.plusDays(Long.parseLong(c[1])) + " " + c[2]).setTotal(money(left)).build());
            after.put(c[0], left - cents);
        }
        List<String[]> sign = csv("signin.csv");
        sign.sort(Comparator.comparing((String[] c) -> Long.parseLong(c[1])).reversed());
        for (String[] c : sign)
            signins.computeIfAbsent(c[0], k -> new ArrayList<>())
                    .add(MSignIn.newBuilder().setTime("" + today.plusDays(Long.parseLong(c[1]))).setBegin(c[2]).setEnd(c[3]).build());
        Map<String, MBook> byCode = new HashMap<>();
        for (MBook b : seed("books.txtpb", MBookList.newBuilder()).getNewsList()) {
            books.put(b.getId(), b);
            for (MBookDetail d : b.getDetailsList()) byCode.put(d.getCode(), b);
        }
        for (String[] l : csv("loans.csv")) { // no,barcode,day,renewed
            MBook b = byCode.get(l[1]);
            LocalDate from = today.plusDays(Long.parseLong(l[2]));
            int renewed = Integer.parseInt(l[3]);
            loans.put(l[1], MBook.newBuilder().setId(b.getId()).setTitle(b.getTitle()).setAuthor(b.getAuthor()).setPublish(b.getPublish())
                    .setBorrowTime("" + from).setBackTime("" + from.plusDays(30L * (1 + renewed))).setCanRenew(1 - renewed));
            borrower.put(l[1], l[0]);
        }

        // identity check: marks the logged-in app user as a verified student (no captcha here: img stays unset)
        on("MVerifyUser", r -> {
            MUser.Builder u = r.user();
            String[] s = student(r, JW);
            u.setIsV(1);
            return MRet.newBuilder().setCode(1).setMsg(s[NAME]);
        });
        on("MSchedule", r -> {
            String[] s = student(r, JW);
            int week = ((MRetOrBuilder) handlers.get("MWeek").run(r)).getCode(); // the teaching week as MWeek answers it
            return schedules.get(s[NO]).toBuilder().setWeek(week).setNowTime("" + LocalDate.now());
        });
        on("MTermList", r -> {
            MTermList.Builder b = MTermList.newBuilder();
            for (String t : grades.getOrDefault(student(r, JW)[NO], Map.of()).keySet()) // "2024-2025-1"
                b.addTerm(MTerm.newBuilder().setName(t.substring(0, 9) + "学年第" + t.substring(10) + "学期").setUrl(url("grade/" + t)));
            return b;
        });
        on("MGradeSearch", r -> MCourseList.newBuilder().addAllCourse(grades.getOrDefault(student(r, JW)[NO], Map.of())
                .getOrDefault(r.p("term").replace(url("grade/"), ""), List.of())));

        // campus card
        on("MCardInfo", r -> {
            String[] s = student(r, CARD);
            return MCardList.newBuilder().addCard(MCard.newBuilder().setName(s[NAME]).setTotal(money(balance.get(s[NO]))));
        });
        on("MCardHistory", r -> { // records from begin to end ("yyyy/MM/dd", both included), pages of 10 from page 0
            String[] s = student(r, CARD);
            LocalDate from = date(r.p("begin")), to = date(r.p("end"));
            List<MCard> hits = new ArrayList<>();
            for (MCard c : cards.getOrDefault(s[NO], List.of())) {
                LocalDate d = LocalDate.parse(c.getTime().substring(0, 10));
                if (!d.isBefore(from) && !d.isAfter(to)) hits.add(c);
            }
            int at = Math.min(hits.size(), Math.max(0, r.i("page", 0)) * 10);
            return MCardList.newBuilder().addAllCard(hits.subList(at, Math.min(hits.size(), at + 10)));
        });

        // library
        on("MSearchBook", r -> {
            String key = r.p("keyword").trim();
            if (key.isEmpty()) throw new Fail(2, "请输入书名");
            List<MBook> hits = new ArrayList<>();
            for (MBook b : books.values())
                if (b.getTitle().toLowerCase().contains(key.toLowerCase())) hits.add(stock(b).clearDetails().build());
            return MBookList.newBuilder().setCnt(hits.size()).addAllNews(r.page(hits));
        });
        on("MBookDetail", r -> {
            if (!books.containsKey(r.p("id"))) throw new Fail(2, "没有这本书");
            MBook.Builder b = stock(books.get(r.p("id")));
            for (MBookDetail.Builder d : b.getDetailsBuilderList()) {
                MBook.Builder l = loans.get(d.getCode());
                d.setState(l == null ? "在架" : "借出，应还" + l.getBackTime());
            }
            return b;
        });
        on("MMyLibrary", r -> {
            String no = student(r, LIB)[NO];
            MBookList.Builder b = MBookList.newBuilder();
            for (Map.Entry<String, MBook.Builder> e : loans.entrySet()) if (borrower.get(e.getKey()).equals(no)) b.addNews(e.getValue());
            return b.setCnt(b.getNewsCount());
        });
        on("MBookRenew", r -> {
            String no = student(r, LIB)[NO];
            for (Map.Entry<String, MBook.Builder> e : loans.entrySet()) {
                MBook.Builder l = e.getValue();
                if (!borrower.get(e.getKey()).equals(no) || !l.getId().equals(r.p("id"))) continue;
                if (l.getCanRenew() != 1) throw new Fail(2, "《" + l.getTitle() + "》已续借过，不能再续借");
                l.setBackTime("" + LocalDate.parse(l.getBackTime()).plusDays(30)).setCanRenew(0);
                return MRet.newBuilder().setCode(1).setMsg("续借成功，应还日期 " + l.getBackTime());
            }
            throw new Fail(2, "没有借阅这本书");
        });

        // sign-in (打卡)
        on("MSignInInfo", r -> {
            String[] s = student(r, SIGNIN);
            return MSignInList.newBuilder().setName(s[NAME]).setCount(signins.getOrDefault(s[NO], List.of()).size());
        });
        on("MSignInInDetail", r -> {
            String[] s = student(r, SIGNIN);
            List<MSignIn> all = signins.getOrDefault(s[NO], List.of());
            return MSignInList.newBuilder().setName(s[NAME]).setCount(all.size()).addAllBus(all);
        });
    }
}
