/*
 * Stand-in for the app's backend server: the steps domain (walking campaign 28xxx, lucky draw 282xx,
 * sports circle 281xx, step totals 210019, today's step beans 210004). Every rank, medal and route position is computed from the
 * daily steps the users synced with 28005. A user joins a unit (Orgs in seed-steps.json, in turn of
 * first request); a unit belongs to a camp (Teams) and a city. Medals: one per MedalSteps steps a day
 * (at most MedalsPerDay), plus bought, given, won and quiz medals from the medal ledger.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Predicate;

public class StepCommands {

    /** The campaign state of one server. */
    public static class State {
        final JsonObject seed;
        /** UserId -> unit index. */
        final Map<String, Integer> orgOf = new ConcurrentHashMap<>();
        /** UserId -> date (yyyy-MM-dd) -> steps. */
        final Map<String, TreeMap<String, Integer>> steps = new ConcurrentHashMap<>();
        /** UserId -> medal ledger (CreateTime, Quantity, ProjectName, Relation "0" add / "1" take). */
        final Map<String, List<JsonObject>> medals = new ConcurrentHashMap<>();
        /** UserId -> profile (Recommender, Answered TIDs, FreeDraws, claimed "flag$week", buys "week"). */
        final Map<String, JsonObject> profiles = new ConcurrentHashMap<>();
        final List<JsonObject> draws = new ArrayList<>();
        final List<JsonObject> posts = new ArrayList<>();
        final List<JsonObject> shows = new ArrayList<>();
        /** Read counts of the long march's culture history ("read" + NewsId). */
        final Map<String, Integer> counts = new ConcurrentHashMap<>();
        /** UserId + period -> the camp ranking last asked for ("team" nationwide, "teamCity") and when (ns). */
        final Map<String, Object[]> campRanks = new java.util.HashMap<>();
        final Random random = new Random();
        final Map<String, JsonObject> users;

        State(Map<String, JsonObject> users) throws Exception {
            this.users = users;
            try (InputStream in = StepCommands.class.getResourceAsStream("seed-steps.json")) {
                seed = JsonParser.parseReader(new InputStreamReader(in, "UTF-8")).getAsJsonObject();
            }
        }

        /** The user's profile (an enrolment is "Match" + GameID), the user joining a unit as on a first request. */
        public JsonObject profile(String userId) {
            return StepCommands.profile(this, userId);
        }
    }

    /** A command on the item (match, post, show) the request names. */
    interface ItemCommand {
        JsonObject run(JsonObject user, JsonObject item, JsonObject req) throws Exception;
    }

    /** A command that needs no sign-in (user is null). */
    private static StubServer.Command anyone(StubServer.UserCommand command) {
        return req -> command.run(null, req);
    }

    /** Runs the command on the item the request's field names, or answers error 1 with the text given. */
    private static StubServer.UserCommand item(String field, Function<String, JsonObject> lookup, String missing, ItemCommand command) {
        return (user, req) -> {
            JsonObject item = lookup.apply(StubServer.str(req, field));
            return item == null ? StubServer.error(1, missing) : command.run(user, item, req);
        };
    }

    private static StubServer.UserCommand onMatch(State st, ItemCommand command) {
        return item("MatchId", id -> match(st, id), "比赛不存在", command);
    }

    private static StubServer.UserCommand onPost(State st, ItemCommand command) {
        return item("NewsID", id -> find(st.posts, "NewsID", id), "该新鲜事已不存在", command);
    }

    private static StubServer.UserCommand onShow(State st, ItemCommand command) {
        return item("CommentId", id -> find(st.shows, "ShowId", id), "该赛事秀已不存在", command);
    }

    static State register(StubServer s) throws Exception {
        State st = new State(s.users);

        // 28005 同步步数：每天保留最大的步数；日期不能在今天之后
        s.add("28005", s.signed((user, req) -> {
            TreeMap<String, Integer> days = days(st, id(user));
            JsonArray list = JsonParser.parseString(StubServer.str(req, "SynStepsJsonStr")).getAsJsonArray();
            for (JsonElement e : list) {
                if (StubServer.str(e.getAsJsonObject(), "Date").compareTo(today()) > 0) {
                    return StubServer.error(21003, "数据同步日期不能大于当前日期");
                }
            }
            for (JsonElement e : list) {
                JsonObject po = e.getAsJsonObject();
                String date = StubServer.str(po, "Date");
                days.put(date, Math.max(days.getOrDefault(date, 0), po.get("StepCount").getAsInt()));
            }
            return StubServer.ok();
        }));

        // 210019 某天已同步的步数
        s.add("210019", s.signed((user, req) -> {
            JsonObject reply = StubServer.ok();
            reply.addProperty("StepCnt", days(st, id(user)).getOrDefault(StubServer.str(req, "Date"), 0));
            reply.addProperty("ServerTime", StubServer.now());
            return reply;
        }));

        // 28007 路线城市
        s.add("28007", req -> StubServer.ok("ResultListData", st.seed.get("Cities").deepCopy()));

        // 28001 首页活动信息
        s.add("28001", s.signed((user, req) -> {
            String id = id(user);
            String today = today();
            int week = medals(st, id, d -> sameWeek(d, today));
            JsonObject reply = StubServer.ok();
            reply.addProperty("Rate", Math.min(100, week * 10));
            reply.addProperty("CurrentCityNode", cityNode(st, id));
            reply.addProperty("CityVersion", StubServer.str(st.seed, "CityVersion"));
            reply.addProperty("TeamName", StubServer.str(team(st, id), "TeamName"));
            reply.addProperty("TodayMedal", medals(st, id, d -> d.equals(today)));
            reply.addProperty("MedalWeek", week);
            reply.addProperty("IsAlert", profile(st, id).has("Recommender") ? 2 : 1);
            reply.addProperty("ResultBuy", buysLeft(st, id));
            reply.addProperty("IsVerify", 1);
            return reply;
        }));

        // 28002 填写推荐人
        s.add("28002", s.signed((user, req) -> {
            JsonObject other = UserCommands.byPhone(s, StubServer.str(req, "MobilePhone"));
            if (other == null || other == user) {
                return StubServer.error(1, "推荐人不存在");
            }
            profile(st, id(user)).addProperty("Recommender", id(other));
            return StubServer.ok();
        }));

        // 28008 活动主页：我的阵营与各项排名
        s.add("28008", s.signed((user, req) -> {
            String id = id(user);
            JsonObject org = org(st, id);
            String today = today();
            Predicate<String> week = d -> sameWeek(d, today);
            List<String> mates = members(st, u -> team(st, u) == team(st, id));
            int teamMedals = 0;
            for (String u : mates) {
                teamMedals += medals(st, u, week);
            }
            JsonObject reply = StubServer.ok();
            reply.addProperty("TeamPeopleCnt", mates.size());
            reply.addProperty("BeltCnt", teamMedals);
            reply.addProperty("PeopleCnt", st.orgOf.size());
            reply.addProperty("Rate", rate(teamMedals, mates.size(), 10));
            reply.addProperty("CurrentCityNode", cityNode(st, id));
            // the ranks in the rankings that the four rows open: the unit's this week, the city's, the camp's in the city and
            // nationwide this month
            JsonObject now = new JsonObject();
            now.addProperty("Year", today.substring(0, 4));
            now.addProperty("Month", today.substring(5, 7));
            now.addProperty("Week", String.valueOf(week(today)));
            String[][] nums = {{"num1", "Week", "unit"}, {"num3", "Month", "city"}, {"num5", "Month", "teamCity"}, {"num7", "Month", "team"}};
            for (String[] n : nums) {
                JsonObject mine = rank(st, user, now, n[1], n[2]).getAsJsonObject("ResultData");
                reply.addProperty(n[0], mine == null ? "0" : StubServer.str(mine, "Rank"));
            }
            reply.addProperty("TeamName", StubServer.str(team(st, id), "TeamName"));
            reply.addProperty("TeamLogo", StubServer.str(team(st, id), "TeamLogo"));
            reply.addProperty("IsAnswer", question(st, id) == null ? 1 : 0);
            return reply;
        }));

        // 28026 本周题目（未答过的）
        s.add("28026", s.signed((user, req) -> {
            JsonArray list = new JsonArray();
            JsonObject q = question(st, id(user));
            if (q != null) {
                list.add(q);
            }
            return StubServer.ok("ResultListData", list);
        }));

        // 28027 提交答案：选项 sign 为 1 的是正确答案，答对得一枚勋章
        s.add("28027", s.signed((user, req) -> {
            String tid = StubServer.str(req, "TID");
            JsonObject q = null;
            for (JsonElement e : st.seed.getAsJsonArray("Questions")) {
                if (StubServer.str(e.getAsJsonObject(), "TID").equals(tid)) {
                    q = e.getAsJsonObject();
                }
            }
            JsonObject p = profile(st, id(user));
            if (q == null) {
                return StubServer.error(1, "题目不存在");
            }
            if (p.has("Answered" + tid)) {
                return StubServer.error(2, "本题已答过");
            }
            p.addProperty("Answered" + tid, StubServer.str(req, "Answer"));
            if (StubServer.str(req, "Answer").equals("1")) {
                ledger(st, id(user), 1, "答题奖励", "0");
            }
            return StubServer.ok();
        }));

        // 28003 兑换勋章：花时间豆，每周有次数
        s.add("28003", s.signed((user, req) -> {
            String id = id(user);
            if (buysLeft(st, id) <= 0) {
                return StubServer.error(1, "本周兑换次数已用完");
            }
            int price = st.seed.get("MedalPrice").getAsInt();
            JsonObject wallet = s.wallet(id);
            if (wallet.get("TimeBeans").getAsInt() < price) {
                return StubServer.error(2, "时间豆不足");
            }
            wallet.addProperty("TimeBeans", wallet.get("TimeBeans").getAsInt() - price);
            JsonObject p = profile(st, id);
            String key = "Buys" + weekKey(today());
            p.addProperty(key, p.has(key) ? p.get(key).getAsInt() + 1 : 1);
            ledger(st, id, 1, "兑换勋章", "0");
            return StubServer.ok();
        }));

        // 28004 赠送勋章：从本人转一枚给手机号对应的用户
        s.add("28004", s.signed((user, req) -> {
            JsonObject other = UserCommands.byPhone(s, StubServer.str(req, "MobilePhone"));
            if (other == null || other == user) {
                return StubServer.error(1, "受赠人不存在");
            }
            String today = today();
            if (medals(st, id(user), d -> sameWeek(d, today)) < 1) {
                return StubServer.error(2, "您本周没有可赠送的勋章");
            }
            ledger(st, id(user), 1, "赠送勋章给" + StubServer.str(other, "NickName"), "1").addProperty("Phone", StubServer.str(other, "MobilePhone"));
            ledger(st, id(other), 1, StubServer.str(user, "NickName") + "赠送勋章", "0").addProperty("Phone", StubServer.str(user, "MobilePhone"));
            return StubServer.ok();
        }));

        // 28028 勋章明细：每天步数所得与勋章账目，新的在前；列表显示的是 Quantity（减少为负）和 Relation（赠送的对方手机号）
        s.add("28028", s.signed((user, req) -> {
            String id = id(user);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject entry : ledgerOf(st, id)) {
                rows.add(medalRow(StubServer.str(entry, "CreateTime"), entry.get("Quantity").getAsInt()
                        * (StubServer.str(entry, "Relation").equals("1") ? -1 : 1), StubServer.str(entry, "ProjectName"), StubServer.str(entry, "Phone")));
            }
            for (Map.Entry<String, Integer> day : days(st, id).entrySet()) {
                int n = stepMedals(st, day.getValue());
                if (n > 0) {
                    rows.add(medalRow(day.getKey() + " 23:59:59", n, "步数达标", ""));
                }
            }
            rows.sort((a, b) -> StubServer.str(b, "CreateTime").compareTo(StubServer.str(a, "CreateTime")));
            return StubServer.ok("ResultListData", StubServer.page(rows, req));
        }));

        // 28009-28031 表格与排名
        String[][] tables = {{"28009", "Day", "unit"}, {"28010", "Week", "unit"}, {"28011", "Month", "unit"}, {"28019", "Year", "unit"},
                {"28014", "Week", "team"}, {"28015", "Month", "team"}, {"28020", "Year", "team"}};
        for (String[] t : tables) {
            s.add(t[0], s.signed((user, req) -> table(st, user, req, t[1], t[2].equals("team") ? campScope(st, id(user), t[1]) : "unit")));
        }
        String[][] ranks = {{"28012", "Week", "unit"}, {"28013", "Month", "unit"}, {"28021", "Year", "unit"},
                {"28030", "Month", "city"}, {"28031", "Year", "city"},
                {"28016", "Week", "teamCity"}, {"28017", "Month", "teamCity"}, {"28022", "Year", "teamCity"},
                {"28024", "Month", "team"}, {"28025", "Year", "team"}};
        for (String[] r : ranks) {
            s.add(r[0], s.signed((user, req) -> {
                synchronized (st.campRanks) { // a camp ranking tells the scope of the camp table asked with it
                    if (r[2].startsWith("team")) {
                        st.campRanks.put(id(user) + r[1], new Object[] {r[2], System.nanoTime()});
                        st.campRanks.notifyAll();
                    }
                }
                return rank(st, user, req, r[1], r[2]);
            }));
        }

        // 28018 阵营各单位：Flag 0 全部，1-7 某一队
        s.add("28018", s.signed((user, req) -> {
            String flag = StubServer.str(req, "Flag");
            String today = today();
            JsonArray orgs = st.seed.getAsJsonArray("Orgs");
            List<JsonObject> rows = new ArrayList<>();
            for (int i = 0; i < orgs.size(); i++) {
                JsonObject org = orgs.get(i).getAsJsonObject();
                if (!flag.equals("0") && !StubServer.str(org, "Squad").equals(flag)) {
                    continue;
                }
                int index = i;
                List<String> people = members(st, u -> st.orgOf.get(u) == index);
                int medals = 0;
                for (String u : people) {
                    medals += medals(st, u, d -> sameWeek(d, today));
                }
                JsonObject row = new JsonObject();
                row.addProperty("OrgName", StubServer.str(org, "OrgName"));
                row.addProperty("OrgLogo", StubServer.str(org, "OrgLogo"));
                row.addProperty("PeopleCnt", people.size());
                row.addProperty("ReachStandard", rate(medals, people.size(), 10));
                rows.add(row);
            }
            rows.sort((a, b) -> Double.compare(b.get("ReachStandard").getAsDouble(), a.get("ReachStandard").getAsDouble()));
            JsonObject reply = StubServer.ok();
            reply.addProperty("TeamCnt", rows.size());
            reply.add("ResultListData", StubServer.page(rows, req));
            return reply;
        }));

        // 28107 本周奖励的抽奖机会是否可领：Flag 1 团队、2 大众新鲜事（本周获赞），3 本周勋章满十枚，4 单位周排名前三
        // ParamsName 为 "两行提示" 用 $ 分开
        StubServer.Command weekOffer = s.signed((user, req) -> {
            String id = id(user);
            String flag = StubServer.str(req, "Flag");
            String today = today();
            if (profile(st, id).has("Claimed" + flag + "$" + weekKey(today))) {
                return StubServer.error(1, "本周已领取");
            }
            Predicate<String> week = d -> sameWeek(d, today);
            String text;
            if (flag.equals("3")) {
                int medals = medals(st, id, week);
                if (medals < 10) {
                    return StubServer.error(2, "本周勋章不足十枚");
                }
                text = "本周您已获得" + medals + "枚勋章$奖励1次免费抽奖机会";
            } else if (flag.equals("4")) {
                int rank = rankOf(personRows(st, members(st, u -> org(st, u) == org(st, id)), week, "Week", 10), id);
                if (rank < 1 || rank > 3 || steps(st, id, week) == 0) {
                    return StubServer.error(2, "本周单位排名未进前三");
                }
                text = "1$第" + rank + "名";
            } else {
                int likes = 0;
                synchronized (st.posts) {
                    for (JsonObject post : st.posts) {
                        if (StubServer.str(post, "NewsUserID").equals(id) && sameWeek(StubServer.str(post, "CreateTime").substring(0, 10), today)) {
                            likes += post.getAsJsonArray("Likes").size();
                        }
                    }
                }
                if (likes == 0) {
                    return StubServer.error(2, "本周新鲜事还没有获赞");
                }
                text = "本周您的新鲜事获赞" + likes + "个$奖励1次免费抽奖机会";
            }
            JsonObject reply = StubServer.ok();
            reply.addProperty("ParamsName", text);
            return reply;
        });
        s.add("28107", weekOffer);

        // 28108 领取免费抽奖机会
        s.add("28108", req -> {
            JsonObject offer = weekOffer.run(req);
            if (!StubServer.str(offer, "ResultCode").equals("0")) {
                return offer;
            }
            JsonObject p = profile(st, id(s.user(req)));
            p.addProperty("Claimed" + StubServer.str(req, "Flag") + "$" + weekKey(today()), 1);
            p.addProperty("FreeDraws", freeDraws(p) + 1);
            JsonObject reply = StubServer.ok();
            reply.addProperty("ResultCnt", freeDraws(p));
            return reply;
        });

        // 28201 抽奖转盘：奖品、免费次数、最近中奖
        s.add("28201", s.signed((user, req) -> {
            JsonArray prizes = new JsonArray();
            for (JsonElement e : st.seed.getAsJsonArray("Prizes")) {
                JsonObject prize = new JsonObject();
                prize.add("PrizeId", e.getAsJsonObject().get("PrizeId"));
                prize.add("PrizeName", e.getAsJsonObject().get("PrizeName"));
                prizes.add(prize);
            }
            JsonObject reply = StubServer.ok();
            reply.addProperty("ResultCnt", freeDraws(profile(st, id(user))));
            reply.add("ResultListData", prizes);
            reply.add("ResultPrizeRecord", winners(st, 0));
            return reply;
        }));

        // 28203 抽一次：先用免费次数，否则花时间豆
        s.add("28203", s.signed((user, req) -> {
            String id = id(user);
            JsonObject p = profile(st, id);
            String way = "免费抽奖";
            if (freeDraws(p) > 0) {
                p.addProperty("FreeDraws", freeDraws(p) - 1);
            } else {
                int price = st.seed.get("DrawPrice").getAsInt();
                JsonObject wallet = s.wallet(id);
                if (wallet.get("TimeBeans").getAsInt() < price) {
                    return StubServer.error(2, "时间豆不足");
                }
                wallet.addProperty("TimeBeans", wallet.get("TimeBeans").getAsInt() - price);
                way = price + "时间豆抽奖";
            }
            JsonArray prizes = st.seed.getAsJsonArray("Prizes");
            int total = 0;
            for (JsonElement e : prizes) {
                total += e.getAsJsonObject().get("Weight").getAsInt();
            }
            int pick;
            synchronized (st.random) {
                pick = st.random.nextInt(total);
            }
            JsonObject prize = null;
            for (JsonElement e : prizes) {
                prize = e.getAsJsonObject();
                pick -= prize.get("Weight").getAsInt();
                if (pick < 0) {
                    break;
                }
            }
            int type = prize.get("PrizeType").getAsInt();
            if (prize.has("Beans")) {
                s.wallet(id).addProperty("TimeBeans", s.wallet(id).get("TimeBeans").getAsInt() + prize.get("Beans").getAsInt());
            } else if (prize.has("Medals")) {
                ledger(st, id, prize.get("Medals").getAsInt(), "抽奖获得", "0");
            } else if (type == 5) {
                p.addProperty("FreeDraws", freeDraws(p) + 1);
            }
            JsonObject record = prize.deepCopy();
            record.remove("Weight");
            record.addProperty("RecordId", Integer.parseInt(s.newId()));
            record.addProperty("UserId", Integer.parseInt(id));
            record.addProperty("Name", StubServer.str(user, "NickName"));
            record.addProperty("Type", type == 4 ? 4 : 1); // PrizeType and Type 4: no prize, as the app reads them
            record.addProperty("Way", way);
            record.addProperty("CreateTime", StubServer.now());
            if (record.get("IsGoods").getAsInt() == 1) {
                record.addProperty("GetPrizeTime", today() + " 至 " + LocalDay.plus(today(), 30));
                record.addProperty("EndPrizeTime", LocalDay.plus(today(), 30));
                record.addProperty("Back", "请于" + StubServer.str(record, "EndPrizeTime") + "前到" + StubServer.str(record, "GetPrizeAddress") + "领奖");
            }
            synchronized (st.draws) {
                st.draws.add(0, record);
            }
            return StubServer.ok("ResultData", record);
        }));

        // 28202 我的抽奖记录（分页）：记录里的 PrizeType 是抽奖方式（记录详情的“抽奖方式”）
        s.add("28202", s.signed((user, req) -> {
            List<JsonObject> mine = new ArrayList<>();
            synchronized (st.draws) {
                for (JsonObject d : st.draws) {
                    if (StubServer.str(d, "UserId").equals(id(user))) {
                        JsonObject row = d.deepCopy();
                        row.add("PrizeType", row.remove("Way"));
                        mine.add(row);
                    }
                }
            }
            return StubServer.ok("ResultListData", StubServer.page(mine, req));
        }));

        // 28204 中奖名单：RecordId 之前（更早）的中奖记录，0 为最新
        s.add("28204", req -> {
            JsonObject reply = StubServer.ok();
            String from = StubServer.str(req, "RecordId");
            reply.add("ResultPrizeRecord", winners(st, from.isEmpty() ? 0 : Integer.parseInt(from)));
            return reply;
        });

        // 28101 发新鲜事
        s.add("28101", s.signed((user, req) -> {
            JsonObject post = new JsonObject();
            post.addProperty("NewsID", Integer.parseInt(s.newId()));
            post.addProperty("NewsUserID", Integer.parseInt(id(user)));
            post.addProperty("NewsUserNickName", StubServer.str(req, "ComUserNickName"));
            post.addProperty("NewsUserImg", StubServer.str(req, "ComUserImg"));
            post.addProperty("NewsContent", StubServer.str(req, "ShowContent"));
            post.addProperty("NewsImg", StubServer.str(req, "ShowImg"));
            post.addProperty("CreateTime", StubServer.now());
            post.addProperty("IsDelete", 0);
            post.add("Likes", new JsonArray());
            post.add("Comments", new JsonArray());
            synchronized (st.posts) {
                st.posts.add(0, post);
            }
            return StubServer.ok();
        }));

        // 28104 团队新鲜事 / 28105 大众新鲜事：所问的那一周（Week，一年中的第几周）发的，NewsID 之后的 20 条，新的在前
        for (String key : new String[] {"28104", "28105"}) {
            s.add(key, s.signed((user, req) -> {
                String id = id(user);
                boolean teamOnly = key.equals("28104");
                int after = StubServer.str(req, "NewsID").isEmpty() ? 0 : Integer.parseInt(StubServer.str(req, "NewsID"));
                String week = StubServer.str(req, "Week");
                List<JsonObject> rows = new ArrayList<>();
                int likes = 0;
                int comments = 0;
                synchronized (st.posts) {
                    for (JsonObject post : st.posts) {
                        String author = StubServer.str(post, "NewsUserID");
                        if (teamOnly && team(st, author) != team(st, id)
                                || !String.valueOf(week(StubServer.str(post, "CreateTime").substring(0, 10))).equals(week)) {
                            continue;
                        }
                        likes += post.getAsJsonArray("Likes").size();
                        comments += post.getAsJsonArray("Comments").size();
                        if ((after == 0 || post.get("NewsID").getAsInt() < after) && rows.size() < 20) {
                            rows.add(postRow(st, post, id, week));
                        }
                    }
                }
                JsonObject reply = StubServer.ok();
                reply.addProperty("Title", teamOnly ? StubServer.str(team(st, id), "TeamName") : "大众新鲜事");
                reply.addProperty("TeamCreateTime", today());
                reply.addProperty("ZanCnt", likes);
                reply.addProperty("CommentCnt", comments);
                reply.add("ResultListData", StubServer.array(rows));
                return reply;
            }));
        }

        // 28103 点赞（Flag 1）或取消（Flag 2）
        s.add("28103", s.signed(onPost(st, (user, post, req) -> {
            synchronized (st.posts) {
                JsonArray likes = post.getAsJsonArray("Likes");
                likes.remove(user.get("UserId"));
                if (StubServer.str(req, "Flag").equals("1")) {
                    likes.add(user.get("UserId"));
                }
            }
            return StubServer.ok();
        })));

        // 28106 评论列表：CommentId 之后的 20 条，早的在前
        s.add("28106", anyone(onPost(st, (user, post, req) -> {
            int after = StubServer.str(req, "CommentId").isEmpty() ? 0 : Integer.parseInt(StubServer.str(req, "CommentId"));
            JsonArray list = new JsonArray();
            synchronized (st.posts) {
                for (JsonElement e : post.getAsJsonArray("Comments")) {
                    if (e.getAsJsonObject().get("CommentId").getAsInt() > after && list.size() < 20) {
                        JsonObject c = e.getAsJsonObject().deepCopy();
                        c.addProperty("MedalCnt", medals(st, StubServer.str(c, "CommentUserId"), d -> true));
                        list.add(c);
                    }
                }
            }
            return StubServer.ok("ResultListData", list);
        })));

        // 28102 评论或回复
        s.add("28102", s.signed(onPost(st, (user, post, req) -> {
            if (StubServer.str(req, "Content").trim().isEmpty()) {
                return StubServer.error(2, "评论内容不能为空");
            }
            JsonObject c = new JsonObject();
            c.addProperty("CommentId", Integer.parseInt(s.newId()));
            c.addProperty("CommentUserId", id(user));
            c.addProperty("CommentUserName", StubServer.str(req, "NickName"));
            c.addProperty("CommentUserImg", StubServer.str(req, "UserImg"));
            c.addProperty("CommentContent", StubServer.str(req, "Content"));
            c.addProperty("ReplyUser", StubServer.str(req, "ReplyUser"));
            c.addProperty("CommentTime", StubServer.now());
            synchronized (st.posts) {
                post.getAsJsonArray("Comments").add(c);
            }
            return StubServer.ok();
        })));

        // ---- 比赛：时间按 seed 的相对天数，从今天算 ----

        // 24002/24003 比赛列表（分页），24004 我报名的比赛
        for (String key : new String[] {"24002", "24003", "24004"}) {
            s.add(key, s.signed((user, req) -> {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonElement e : st.seed.getAsJsonArray("Matches")) {
                    JsonObject m = match(st, StubServer.str(e.getAsJsonObject(), "GameID"));
                    if (!key.equals("24004") || enrolled(st, m, id(user))) {
                        rows.add(m);
                    }
                }
                JsonObject reply = StubServer.ok();
                reply.addProperty("SystemTimeStr", StubServer.now());
                reply.add("ResultListData", StubServer.page(rows, req));
                return reply;
            }));
        }

        // 25003 比赛详情：报名情况、排名前三、我的名次、最近的晒单
        s.add("25003", s.signed(onMatch(st, (user, m, req) -> {
            List<JsonObject> rank = matchRank(s, st, m);
            JsonObject data = m.deepCopy();
            data.addProperty("SystemTimeStr", StubServer.now());
            data.addProperty("IsAttection", enrolled(st, m, id(user)) ? 1 : 0);
            List<JsonObject> shows;
            synchronized (st.shows) {
                shows = shows(st, StubServer.str(m, "GameID"));
            }
            data.addProperty("TotalShowCnt", shows.size());
            data.addProperty("IsOpen", StubServer.str(m, "GamePrizeOpenTime").compareTo(StubServer.now()) < 0 ? 1 : 0);
            JsonArray prizes = new JsonArray();
            JsonObject mine = new JsonObject();
            for (JsonObject row : rank) {
                if (row.get("Row").getAsInt() <= 3) {
                    JsonObject p = new JsonObject();
                    p.add("Row", row.get("Row"));
                    p.addProperty("StepCnt", StubServer.str(row, "StepCnt"));
                    p.add("Name", row.get("Name"));
                    prizes.add(p);
                }
                if (StubServer.str(row, "UserId").equals(id(user))) {
                    mine.add("Row", row.get("Row"));
                    mine.add("StepCnt", row.get("StepCnt"));
                    mine.addProperty("OrgName", StubServer.str(org(st, id(user)), "OrgName"));
                    mine.addProperty("IsPrize", row.get("Row").getAsInt() <= 3 && data.get("IsOpen").getAsInt() == 1 ? 1 : 0);
                    mine.addProperty("IsGet", profile(st, id(user)).has("Reward" + StubServer.str(m, "GameID")) ? 1 : 0);
                }
            }
            JsonObject reply = StubServer.ok("ResultData", data);
            reply.add("PrizeListData", prizes);
            reply.add("CurUserData", mine);
            JsonArray showList = new JsonArray();
            for (JsonObject show : shows.subList(0, Math.min(3, shows.size()))) {
                showList.add(showRow(show, id(user)));
            }
            reply.add("ShowtListData", showList);
            return reply;
        })));

        // 24006 报名：只在报名时间内、未满员时
        s.add("24006", s.signed(onMatch(st, (user, m, req) -> {
            String now = StubServer.now();
            if (now.compareTo(StubServer.str(m, "GameApplyStartTime")) < 0 || now.compareTo(StubServer.str(m, "GameApplyEndTime")) > 0) {
                return StubServer.error(2, "不在报名时间内");
            }
            if (enrolled(st, m, id(user))) {
                return StubServer.error(3, "您已报名");
            }
            if (matchRank(s, st, m).size() >= m.get("MaxGameCnt").getAsInt()) {
                return StubServer.error(4, "报名人数已满");
            }
            profile(st, id(user)).addProperty("Match" + StubServer.str(m, "GameID"), 1);
            return okNumber();
        })));

        // 24007 比赛排名（分页）：报名者在比赛期间同步的步数
        s.add("24007", s.signed(onMatch(st, (user, m, req) -> {
            List<JsonObject> rank = matchRank(s, st, m);
            JsonObject reply = StubServer.ok();
            reply.addProperty("AttendCnt", String.valueOf(rank.size()));
            for (JsonObject row : rank) {
                if (StubServer.str(row, "UserId").equals(id(user))) {
                    reply.add("Row", row.get("Row"));
                    reply.addProperty("StepCnt", StubServer.str(row, "StepCnt"));
                }
            }
            reply.add("ResultListData", StubServer.page(rank, req));
            return reply;
        })));

        // 25004 获奖名单：排名前三
        s.add("25004", anyone(onMatch(st, (user, m, req) -> {
            List<JsonObject> rank = matchRank(s, st, m);
            return StubServer.ok("ResultListData", StubServer.array(rank.subList(0, Math.min(3, rank.size()))));
        })));

        // 25005 领奖地址：只有获奖者能填
        s.add("25005", s.signed(onMatch(st, (user, m, req) -> {
            for (JsonObject row : matchRank(s, st, m)) {
                if (StubServer.str(row, "UserId").equals(id(user)) && row.get("Row").getAsInt() <= 3) {
                    JsonObject reward = new JsonObject();
                    for (String k : new String[] {"Address", "ReceiveName", "Telephone"}) {
                        reward.addProperty(k, StubServer.str(req, k));
                    }
                    profile(st, id(user)).add("Reward" + StubServer.str(m, "GameID"), reward);
                    return okNumber();
                }
            }
            return StubServer.error(2, "您没有获奖");
        })));

        // 25001 单位报名情况，25002 提交单位报名表
        s.add("25001", s.signed((user, req) -> {
            int applied = 0;
            for (JsonObject p : st.profiles.values()) {
                applied += p.has("Apply") ? 1 : 0;
            }
            JsonObject reply = StubServer.ok();
            reply.addProperty("OpenCnt", String.valueOf(st.seed.getAsJsonArray("Matches").size()));
            reply.addProperty("ApplyCnt", String.valueOf(applied));
            reply.addProperty("IfCanApply", profile(st, id(user)).has("Apply") ? 0 : 1);
            return reply;
        }));
        s.add("25002", s.signed((user, req) -> {
            if (StubServer.str(req, "Name").isEmpty() || StubServer.str(req, "Phone").isEmpty()) {
                return StubServer.error(1, "请填写联系人和电话");
            }
            JsonObject apply = new JsonObject();
            for (String k : new String[] {"Name", "Phone", "Company", "PreJoinCnt", "MatchType"}) {
                apply.addProperty(k, StubServer.str(req, k));
            }
            profile(st, id(user)).add("Apply", apply);
            return okNumber();
        }));

        // ---- 赛事秀 ----

        // 25006 发布赛事秀
        s.add("25006", s.signed(onMatch(st, (user, m, req) -> {
            JsonObject show = new JsonObject();
            show.addProperty("ShowId", Integer.parseInt(s.newId()));
            show.addProperty("MatchId", Integer.parseInt(StubServer.str(req, "MatchId")));
            show.addProperty("ShowUserId", Integer.parseInt(id(user)));
            show.addProperty("ShowUserName", StubServer.str(req, "ComUserNickName"));
            show.addProperty("ShowUserImg", StubServer.str(req, "ComUserImg"));
            show.addProperty("ShowUserPhone", StubServer.str(user, "MobilePhone"));
            show.addProperty("ShowContent", StubServer.str(req, "ShowContent"));
            show.addProperty("ShowImg", StubServer.str(req, "ShowImg"));
            show.addProperty("PublishTime", StubServer.now());
            show.add("Likes", new JsonArray());
            show.add("CommentListData", new JsonArray());
            synchronized (st.shows) {
                st.shows.add(0, show);
            }
            return StubServer.ok();
        })));

        // 25007 赛事秀列表：CommentId（上一页最后一条的 ShowId）之后的 10 条，新的在前
        s.add("25007", s.signed((user, req) -> {
            String after = StubServer.str(req, "CommentId");
            JsonArray list = new JsonArray();
            synchronized (st.shows) {
                for (JsonObject show : shows(st, StubServer.str(req, "MatchId"))) {
                    if ((after.isEmpty() || after.equals("0") || show.get("ShowId").getAsInt() < Integer.parseInt(after)) && list.size() < 10) {
                        list.add(showRow(show, id(user)));
                    }
                }
            }
            return StubServer.ok("ResultListData", list);
        }));

        // 25008 评论或回复一条赛事秀（CommentId 为 ShowId）
        s.add("25008", s.signed(onShow(st, (user, show, req) -> {
            if (StubServer.str(req, "Content").trim().isEmpty()) {
                return StubServer.error(2, "评论内容不能为空");
            }
            JsonObject c = new JsonObject();
            c.addProperty("CommentUserId", Integer.parseInt(id(user)));
            c.addProperty("CommentUserName", StubServer.str(req, "NickName"));
            c.addProperty("CommentUserImg", StubServer.str(req, "UserImg"));
            String replied = StubServer.str(req, "UseredId");
            c.addProperty("ReplyUserId", replied.matches("\\d+") ? Integer.parseInt(replied) : 0);
            c.addProperty("ReplyUserName", StubServer.str(req, "NickedName"));
            c.addProperty("CommentContent", StubServer.str(req, "Content"));
            c.addProperty("CommentTime", StubServer.now());
            synchronized (st.shows) {
                show.getAsJsonArray("CommentListData").add(c);
            }
            return StubServer.ok();
        })));

        // 25009 点赞，再点一次取消
        s.add("25009", s.signed(onShow(st, (user, show, req) -> {
            synchronized (st.shows) {
                JsonArray likes = show.getAsJsonArray("Likes");
                if (!likes.remove(user.get("UserId"))) {
                    likes.add(user.get("UserId"));
                }
            }
            return StubServer.ok();
        })));

        // 25010 一条赛事秀的全部评论（分页）
        s.add("25010", anyone(onShow(st, (user, show, req) -> {
            List<JsonObject> comments = new ArrayList<>();
            synchronized (st.shows) {
                for (JsonElement e : show.getAsJsonArray("CommentListData")) {
                    comments.add(e.getAsJsonObject());
                }
            }
            return StubServer.ok("ResultListData", StubServer.page(comments, req));
        })));

        // ---- 重走长征路：走到的节点由同步的总步数算出 ----

        // 210003 长征主页
        s.add("210003", s.signed((user, req) -> {
            JsonObject node = marchNode(st, id(user));
            int walkers = 0;
            for (TreeMap<String, Integer> days : st.steps.values()) {
                walkers += days.isEmpty() ? 0 : 1;
            }
            JsonObject theme = new JsonObject();
            theme.addProperty("start_date", LocalDay.plus(today(), -30));
            theme.addProperty("end_date", LocalDay.plus(today(), 335));
            theme.addProperty("participant_cnt", walkers);
            JsonObject news = new JsonObject();
            news.add("node_id", node.get("NodeId"));
            news.add("news_img", node.get("NewsImg"));
            JsonObject info = new JsonObject();
            // 今天的步数奖励：未领 0，领了 3000 步的 10 个 1，领满 60 个 2
            JsonObject wallet = s.wallet(id(user));
            int taken = today().equals(StubServer.str(wallet, "DayUsualReceived")) ? wallet.get("DayUsualBeans").getAsInt() : 0;
            info.addProperty("is_get_bean", taken >= dayBeans(Integer.MAX_VALUE) ? 2 : taken > 0 ? 1 : 0);
            JsonObject bean = new JsonObject();
            bean.add("BeanCount", node.get("Bean"));
            bean.addProperty("IsGet", profile(st, id(user)).has("Node" + StubServer.str(node, "NodeId")) ? 1 : 0);
            JsonObject reply = StubServer.ok();
            reply.addProperty("imgMap", String.format("map_%02d.png", node.get("NodeId").getAsInt()));
            reply.add("NodeName", node.get("NodeName"));
            reply.addProperty("ResultTheme", theme.toString());
            reply.addProperty("ResultSingleNews", news.toString());
            reply.addProperty("ResultUserInfo", info.toString());
            reply.addProperty("ResultOneWeek", "[]");
            reply.addProperty("ResultDynamicNew", "[]");
            reply.addProperty("NodeGetBean", bean.toString());
            reply.addProperty("ResultNodeInfoList", "[]");
            return reply;
        }));

        // 210004 领取今天的步数豆（在商城里领）：今天同步的步数挣得的，3000 步 10 个，7000 步再 50 个，减去今天已领的
        s.add("210004", s.signed((user, req) -> {
            JsonObject wallet = s.wallet(id(user));
            int taken = today().equals(StubServer.str(wallet, "DayUsualReceived")) ? wallet.get("DayUsualBeans").getAsInt() : 0;
            int steps = days(st, id(user)).getOrDefault(today(), 0);
            int bean = dayBeans(steps) - taken;
            if (bean <= 0) {
                return StubServer.error(210004, taken > 0 ? "今天已经领取过了" : "今天同步的步数还不够领取时间豆");
            }
            wallet.addProperty("DayUsualReceived", today());
            wallet.addProperty("DayUsualBeans", taken + bean);
            wallet.addProperty("TimeBeans", wallet.get("TimeBeans").getAsInt() + bean);
            s.addBill(id(user), 2, 4, bean, "").addProperty("DealName", steps + "步");
            return StubServer.ok();
        }));

        // 长征页的“步数统计”网页：我同步的步数，今天、本周、本月、累计与每一天
        s.forms.put("/Fitness/statisitcs.aspx", query -> {
            JsonObject user = s.user(query);
            StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>步数统计</title></head><body>");
            if (user == null) {
                return page.append("<p>请先登录</p></body></html>").toString();
            }
            String id = id(user);
            String today = today();
            page.append("<p>今天：").append(days(st, id).getOrDefault(today, 0)).append(" 步</p>")
                    .append("<p>本周：").append(steps(st, id, d -> sameWeek(d, today))).append(" 步</p>")
                    .append("<p>本月：").append(steps(st, id, d -> d.startsWith(today.substring(0, 7)))).append(" 步</p>")
                    .append("<p>累计：").append(steps(st, id, d -> true)).append(" 步</p><ul>");
            for (Map.Entry<String, Integer> day : days(st, id).descendingMap().entrySet()) {
                page.append("<li>").append(day.getKey()).append("：").append(day.getValue()).append(" 步</li>");
            }
            return page.append("</ul></body></html>").toString();
        });

        // 长征页的“长征规则”网页：seed-steps.json 的路线（各站的累计步数、到站的时间豆）与每天的步数豆
        s.pages.put("/Fitness/rule.htm", () -> {
            StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>长征规则</title></head><body>")
                    .append("<p>累计同步的步数达到一站的步数即到达该站，每站的时间豆可领取一次：</p><ol>");
            for (JsonElement e : st.seed.getAsJsonArray("MarchNodes")) {
                JsonObject node = e.getAsJsonObject();
                page.append("<li>").append(StubServer.str(node, "NodeName")).append("：累计 ").append(StubServer.str(node, "Steps"))
                        .append(" 步，到站得 ").append(StubServer.str(node, "Bean")).append(" 个时间豆</li>");
            }
            page.append("</ol><p>每天同步的步数可在商城领取时间豆（逐档累加）：</p><ul>");
            for (int[] tier : DAY_BEANS) {
                page.append("<li>走满 ").append(tier[0]).append(" 步得 ").append(tier[1]).append(" 个时间豆</li>");
            }
            return page.append("</ul></body></html>").toString();
        });

        // 长征页的问号：常见问题，答以本站的规则与我同步的步数
        s.forms.put("/Fitness/problem.html", query -> {
            JsonObject user = s.user(query);
            StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>常见问题</title></head><body>")
                    .append("<h4>步数怎么算？</h4><p>以同步的步数为准：一天同步多次取最多的一次，不能同步今天以后的日期。</p>")
                    .append("<h4>怎样到站？</h4><p>累计同步的步数达到一站的步数即到达，到站的时间豆每站只能领一次。</p>");
            if (user != null) {
                int total = steps(st, id(user), d -> true);
                page.append("<h4>我走到哪了？</h4><p>已同步 ").append(total).append(" 步，到了").append(StubServer.str(marchNode(st, id(user)), "NodeName"));
                String next = "，已走完全程";
                for (JsonElement e : st.seed.getAsJsonArray("MarchNodes")) {
                    if (e.getAsJsonObject().get("Steps").getAsInt() > total) {
                        next = "，离" + StubServer.str(e.getAsJsonObject(), "NodeName") + "还差 " + (e.getAsJsonObject().get("Steps").getAsInt() - total) + " 步";
                        break;
                    }
                }
                page.append(next).append("</p>");
            }
            return page.append("</body></html>").toString();
        });

        // 210005 领取到达节点的时间豆：只能领一次，只能领已到达的节点
        s.add("210005", s.signed((user, req) -> {
            JsonObject node = marchNode(st, id(user));
            String key = "Node" + StubServer.str(node, "NodeId");
            if (!StubServer.str(req, "NodeId").equals(StubServer.str(node, "NodeId")) || profile(st, id(user)).has(key)) {
                return StubServer.error(1, "不能领取该节点的时间豆");
            }
            profile(st, id(user)).addProperty(key, 1);
            JsonObject wallet = s.wallet(id(user));
            wallet.addProperty("TimeBeans", wallet.get("TimeBeans").getAsInt() + node.get("Bean").getAsInt());
            return StubServer.ok();
        }));

        // 210020 扣除的步数（有 ResultData 时 app 弹出扣步提示）：本站不扣步数，没有 ResultData
        s.add("210020", req -> StubServer.ok());

        // 210006 某节点的文化历史（分页）；210018 阅读一次
        s.add("210006", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : st.seed.getAsJsonArray("CultureHistory")) {
                JsonObject row = e.getAsJsonObject().deepCopy();
                if (StubServer.str(row, "NodeId").equals(StubServer.str(req, "NodeId"))) {
                    row.addProperty("ReadCount", st.counts.getOrDefault("read" + StubServer.str(row, "NewsId"), 0));
                    row.addProperty("FavourCount", likes(s, "1", StubServer.str(row, "NewsId")));
                    rows.add(row);
                }
            }
            return StubServer.ok("ResultListData", StubServer.page(rows, req));
        });
        s.add("210018", req -> {
            st.counts.merge("read" + StubServer.str(req, "newsId"), 1, Integer::sum);
            return StubServer.ok();
        });

        // 210014 用户类型：0 机构用户（都属于一个单位）
        s.add("210014", req -> {
            JsonObject reply = StubServer.ok();
            reply.addProperty("Rating", 0);
            return reply;
        });

        // 210011 长征排名（总步数）：Flag 1 全市单位，2、4 本单位个人，其余全市个人
        s.add("210011", s.signed((user, req) -> {
            String id = id(user);
            String flag = StubServer.str(req, "Flag");
            List<JsonObject> rows = new ArrayList<>();
            if (flag.equals("1")) {
                JsonArray orgs = st.seed.getAsJsonArray("Orgs");
                for (int i = 0; i < orgs.size(); i++) {
                    JsonObject org = orgs.get(i).getAsJsonObject();
                    if (!StubServer.str(org, "City").equals(city(st, id))) {
                        continue;
                    }
                    int index = i;
                    List<String> people = members(st, u -> st.orgOf.get(u) == index);
                    int total = 0;
                    for (String u : people) {
                        total += steps(st, u, d -> true);
                    }
                    JsonObject row = new JsonObject();
                    row.addProperty("Name", StubServer.str(org, "OrgName"));
                    row.addProperty("OrgName", StubServer.str(org, "OrgName"));
                    row.addProperty("StepCount", total);
                    rows.add(row);
                }
            } else {
                boolean unit = flag.equals("2") || flag.equals("4");
                for (String u : members(st, u -> unit ? org(st, u) == org(st, id) : city(st, u).equals(city(st, id)))) {
                    JsonObject row = new JsonObject();
                    row.addProperty("UserId", u);
                    row.addProperty("Name", StubServer.str(st.users.get(u), "NickName"));
                    row.addProperty("OrgName", StubServer.str(org(st, u), "OrgName"));
                    row.addProperty("StepCount", steps(st, u, d -> true));
                    rows.add(row);
                }
            }
            rows.sort((a, b) -> b.get("StepCount").getAsInt() - a.get("StepCount").getAsInt());
            JsonObject reply = StubServer.ok();
            for (int i = 0; i < rows.size(); i++) {
                JsonObject row = rows.get(i);
                row.addProperty("Index", i + 1);
                row.addProperty("ReachStandard", String.valueOf(Math.min(100, row.get("StepCount").getAsInt() / 1500)));
                if (StubServer.str(row, "UserId").equals(id) || flag.equals("1") && StubServer.str(row, "OrgName").equals(StubServer.str(org(st, id), "OrgName"))) {
                    reply.addProperty("ResultData", row.toString());
                }
            }
            reply.add("ResultListData", StubServer.array(rows));
            return reply;
        }));
        return st;
    }

    /** How many users liked the item (210017 in HomeCommands: Type 1 culture history, 2 sports news). */
    private static int likes(StubServer s, String type, String itemId) {
        return s.likes.getOrDefault(type + "/" + itemId, java.util.Collections.emptySet()).size();
    }

    /** Today's step beans (210004): {steps, beans} tiers, each on top of the ones below it. */
    private static final int[][] DAY_BEANS = {{3000, 10}, {7000, 50}};

    /** The step beans a day's steps earn. */
    private static int dayBeans(int steps) {
        int bean = 0;
        for (int[] tier : DAY_BEANS) {
            bean += steps >= tier[0] ? tier[1] : 0;
        }
        return bean;
    }

    /** The last node of the long march the user's synced steps reach. */
    private static JsonObject marchNode(State st, String id) {
        int total = steps(st, id, d -> true);
        JsonObject reached = null;
        for (JsonElement e : st.seed.getAsJsonArray("MarchNodes")) {
            if (e.getAsJsonObject().get("Steps").getAsInt() <= total) {
                reached = e.getAsJsonObject();
            }
        }
        return reached;
    }

    /** Success with ResultCode as a number (24006, 25002 and 25005 read it as an Integer). */
    private static JsonObject okNumber() {
        JsonObject reply = new JsonObject();
        reply.addProperty("ResultCode", 0);
        return reply;
    }

    private static List<JsonObject> shows(State st, String matchId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject show : st.shows) {
            if (StubServer.str(show, "MatchId").equals(matchId)) {
                list.add(show);
            }
        }
        return list;
    }

    /** The row of the list whose key has the value, or null. */
    private static JsonObject find(List<JsonObject> list, String key, String value) {
        synchronized (list) {
            for (JsonObject row : list) {
                if (StubServer.str(row, key).equals(value)) {
                    return row;
                }
            }
        }
        return null;
    }

    /** A show as the list gives it: like count, whether the viewer liked it, comment count. */
    private static JsonObject showRow(JsonObject show, String viewer) {
        JsonObject row = show.deepCopy();
        JsonArray likes = (JsonArray) row.remove("Likes");
        row.addProperty("PraiseCount", likes.size());
        row.addProperty("IsZan", likes.contains(new com.google.gson.JsonPrimitive(viewer)) ? 1 : 0);
        row.addProperty("CommetTotalCnt", row.getAsJsonArray("CommentListData").size());
        return row;
    }

    /** A match of the seed with its times from today and its enrolled count, or null. */
    private static JsonObject match(State st, String gameId) {
        for (JsonElement e : st.seed.getAsJsonArray("Matches")) {
            JsonObject m = e.getAsJsonObject();
            if (StubServer.str(m, "GameID").equals(gameId)) {
                JsonObject row = m.deepCopy();
                String today = today();
                String[][] times = {{"Online", "GameOnlineTime"}, {"ApplyStart", "GameApplyStartTime"}, {"ApplyEnd", "GameApplyEndTime"},
                        {"Begin", "GameBegTime"}, {"End", "GameEndTime"}};
                for (String[] time : times) {
                    row.addProperty(time[1], LocalDay.plus(today, row.remove(time[0]).getAsInt()) + (time[0].endsWith("End") ? " 23:59:59" : " 00:00:00"));
                }
                row.addProperty("GamePrizeOpenTime", StubServer.str(row, "GameEndTime"));
                row.addProperty("GameCnt", members(st, u -> enrolled(st, row, u)).size());
                String now = StubServer.now();
                row.addProperty("Status", now.compareTo(StubServer.str(row, "GameBegTime")) < 0 ? 0 : now.compareTo(StubServer.str(row, "GameEndTime")) <= 0 ? 1 : 2);
                return row;
            }
        }
        return null;
    }

    private static boolean enrolled(State st, JsonObject match, String id) {
        return profile(st, id).has("Match" + StubServer.str(match, "GameID"));
    }

    /** The enrolled users by the steps they synced during the match, most first (Row 1..). */
    private static List<JsonObject> matchRank(StubServer s, State st, JsonObject match) {
        String from = StubServer.str(match, "GameBegTime").substring(0, 10);
        String to = StubServer.str(match, "GameEndTime").substring(0, 10);
        List<JsonObject> rows = new ArrayList<>();
        for (String u : members(st, u -> enrolled(st, match, u))) {
            JsonObject row = new JsonObject();
            row.addProperty("UserId", u);
            row.addProperty("Name", StubServer.str(st.users.get(u), "NickName"));
            row.addProperty("UserIcon", StubServer.str(st.users.get(u), "UserPic"));
            row.addProperty("StepCnt", steps(st, u, d -> d.compareTo(from) >= 0 && d.compareTo(to) <= 0));
            rows.add(row);
        }
        rows.sort((a, b) -> b.get("StepCnt").getAsInt() - a.get("StepCnt").getAsInt());
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).addProperty("Row", i + 1);
        }
        return rows;
    }

    // ---- tables and ranks ----

    /** 28009.. rows of the user's (or the user's camp's, in the user's city or nationwide) steps per day / week / month /
     *  year since StartDate. */
    private static JsonObject table(State st, JsonObject user, JsonObject req, String period, String scope) {
        String id = id(user);
        List<String> people = scope.startsWith("team") ? members(st, u -> team(st, u) == team(st, id)
                && (scope.equals("team") || city(st, u).equals(city(st, id)))) : java.util.Collections.singletonList(id);
        String today = today();
        String start = StubServer.str(req, "StartDate");
        // 开始日期：yyyy-MM-dd、yyyy（年表）或 yyyyW（周表）；看不懂时取一年前
        String from = start.matches("\\d{4}-\\d{2}-\\d{2}") ? start : start.length() == 4 ? start + "-01-01" : LocalDay.plus(today, -366);
        JsonArray list = new JsonArray();
        List<String> seen = new ArrayList<>();
        for (String d = today; d.compareTo(from) >= 0; d = LocalDay.plus(d, -1)) {
            String key = period.equals("Day") ? d : period.equals("Week") ? weekKey(d) : period.equals("Month") ? d.substring(0, 7) : d.substring(0, 4);
            if (seen.contains(key)) {
                continue;
            }
            seen.add(key);
            String day = d;
            Predicate<String> in = x -> period.equals("Day") ? x.equals(day) : period.equals("Week") ? sameWeek(x, day)
                    : period.equals("Month") ? x.startsWith(day.substring(0, 7)) : x.startsWith(day.substring(0, 4));
            // the user's month and year counts leave today out: the screen adds today's medals to them (MotionTeamMatchFragment,
            // types 2 and 12, 3 and 13)
            Predicate<String> counted = (period.equals("Month") || period.equals("Year")) && scope.equals("unit") ? x -> in.test(x) && !x.equals(today) : in;
            int steps = 0;
            int medals = 0;
            for (String u : people) {
                steps += steps(st, u, in);
                medals += medals(st, u, counted);
            }
            int standard = period.equals("Week") || period.equals("Day") ? 10 : period.equals("Month") ? 40 : 520;
            JsonObject row = new JsonObject();
            row.addProperty("dateStr", d);
            row.addProperty("step", steps);
            row.addProperty("Week", week(d));
            row.addProperty("Month", Integer.parseInt(d.substring(5, 7)));
            row.addProperty("Year", Integer.parseInt(d.substring(0, 4)));
            row.addProperty("Step" + (period.equals("Day") ? "Week" : period), steps);
            row.addProperty((period.equals("Day") ? "Week" : period) + "Cnt", medals);
            row.addProperty("ReachStandard", rate(medals, people.size(), standard));
            list.add(row);
        }
        JsonObject reply = StubServer.ok();
        reply.addProperty("IsGet", 0);
        reply.add("ResultListData", list);
        return reply;
    }

    /** A camp's tables carry no scope: a screen asks for one with its camp ranking at once (28014 with 28016 in the city;
     *  28015 and 28020 with 28017 and 28022 in the city, with 28024 and 28025 nationwide), so a camp table sums the camp
     *  where the ranking of its period asked just before it, or within two seconds after it, does (in the city if none). */
    private static String campScope(State st, String id, String period) throws InterruptedException {
        long asked = System.nanoTime();
        synchronized (st.campRanks) {
            for (long left = 2000; left > 0; left = 2000 - (System.nanoTime() - asked) / 1000000) {
                Object[] rank = st.campRanks.get(id + period);
                if (rank != null && (long) rank[1] > asked - 1000000000L) {
                    st.campRanks.remove(id + period);
                    return (String) rank[0];
                }
                st.campRanks.wait(left);
            }
        }
        return "teamCity";
    }

    /** 28012.. ranking of people (unit, city) or camps (in the user's city, nationally) for a week / month / year. */
    private static JsonObject rank(State st, JsonObject user, JsonObject req, String period, String scope) {
        String id = id(user);
        String year = StubServer.str(req, "Year");
        String week = StubServer.str(req, "Week");
        String month = StubServer.str(req, "Month");
        Predicate<String> in = d -> d.startsWith(year) && (period.equals("Year")
                || period.equals("Week") && String.valueOf(week(d)).equals(week)
                || period.equals("Month") && Integer.parseInt(d.substring(5, 7)) == Integer.parseInt(month.isEmpty() ? "0" : month));
        int standard = period.equals("Week") ? 10 : period.equals("Month") ? 40 : 520;
        List<JsonObject> rows;
        String me;
        if (scope.startsWith("team")) {
            rows = teamRows(st, scope.equals("teamCity") ? city(st, id) : null, in, period, standard);
            me = StubServer.str(team(st, id), "TeamName");
        } else {
            JsonObject org = org(st, id);
            rows = personRows(st, members(st, u -> scope.equals("unit") ? org(st, u) == org : city(st, u).equals(city(st, id))), in, period, standard);
            me = id;
        }
        JsonObject reply = StubServer.ok();
        for (JsonObject row : rows) {
            if (StubServer.str(row, row.has("UserId") ? "UserId" : "OrgName").equals(me)) {
                reply.add("ResultData", row);
            }
        }
        reply.add("ResultListData", StubServer.page(rows, req));
        return reply;
    }

    private static List<JsonObject> personRows(State st, List<String> people, Predicate<String> in, String period, int standard) {
        List<JsonObject> rows = new ArrayList<>();
        for (String u : people) {
            JsonObject row = new JsonObject();
            JsonObject profile = st.users.get(u);
            row.addProperty("UserId", u);
            row.addProperty("Name", StubServer.str(profile, "NickName"));
            row.addProperty("UserPic", StubServer.str(profile, "UserPic"));
            row.addProperty("OrgName", StubServer.str(org(st, u), "OrgName"));
            row.addProperty("OrgLogo", StubServer.str(org(st, u), "OrgLogo"));
            int medals = medals(st, u, in);
            row.addProperty("Step" + period, steps(st, u, in));
            row.addProperty(period + "Cnt", medals);
            row.addProperty("ReachStandard", rate(medals, 1, standard));
            rows.add(row);
        }
        return ranked(rows, "Step" + period);
    }

    private static List<JsonObject> teamRows(State st, String city, Predicate<String> in, String period, int standard) {
        List<JsonObject> rows = new ArrayList<>();
        JsonArray teams = st.seed.getAsJsonArray("Teams");
        for (JsonElement t : teams) {
            JsonObject team = t.getAsJsonObject();
            List<String> people = members(st, u -> team(st, u) == team && (city == null || city(st, u).equals(city)));
            int steps = 0;
            int medals = 0;
            for (String u : people) {
                steps += steps(st, u, in);
                medals += medals(st, u, in);
            }
            JsonObject row = new JsonObject();
            row.addProperty("OrgName", StubServer.str(team, "TeamName"));
            row.addProperty("OrgLogo", StubServer.str(team, "TeamLogo"));
            row.addProperty("Step" + period, steps);
            row.addProperty(period + "Cnt", medals);
            row.addProperty("ReachStandard", rate(medals, people.size(), standard));
            rows.add(row);
        }
        return ranked(rows, "Step" + period);
    }

    /** Sorts by the given count, most first, and numbers the rows 1.. . */
    private static List<JsonObject> ranked(List<JsonObject> rows, String by) {
        rows.sort((a, b) -> b.get(by).getAsInt() - a.get(by).getAsInt());
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).addProperty("Rank", i + 1);
        }
        return rows;
    }

    private static int rankOf(List<JsonObject> rows, String who) {
        for (JsonObject row : rows) {
            if (StubServer.str(row, "UserId").equals(who) || StubServer.str(row, "OrgName").equals(who) && !row.has("UserId")) {
                return row.get("Rank").getAsInt();
            }
        }
        return 0;
    }

    // ---- people, units, steps, medals ----

    private static String id(JsonObject user) {
        return StubServer.str(user, "UserId");
    }

    /** The user's campaign profile; the first request of a user puts the user in the next unit. */
    private static JsonObject profile(State st, String id) {
        synchronized (st.orgOf) {
            st.orgOf.computeIfAbsent(id, u -> st.orgOf.size() % st.seed.getAsJsonArray("Orgs").size());
        }
        return st.profiles.computeIfAbsent(id, u -> new JsonObject());
    }

    private static JsonObject org(State st, String id) {
        profile(st, id);
        return st.seed.getAsJsonArray("Orgs").get(st.orgOf.get(id)).getAsJsonObject();
    }

    private static JsonObject team(State st, String id) {
        return st.seed.getAsJsonArray("Teams").get(org(st, id).get("Team").getAsInt()).getAsJsonObject();
    }

    private static String city(State st, String id) {
        return StubServer.str(org(st, id), "City");
    }

    /** The users in the campaign that match (names refreshed from the user rows). */
    private static List<String> members(State st, Predicate<String> which) {
        List<String> list = new ArrayList<>();
        for (String u : st.orgOf.keySet()) {
            if (which.test(u)) {
                list.add(u);
            }
        }
        java.util.Collections.sort(list);
        return list;
    }

    private static TreeMap<String, Integer> days(State st, String id) {
        profile(st, id);
        return st.steps.computeIfAbsent(id, u -> new TreeMap<>());
    }

    private static int steps(State st, String id, Predicate<String> in) {
        int sum = 0;
        for (Map.Entry<String, Integer> day : days(st, id).entrySet()) {
            if (in.test(day.getKey())) {
                sum += day.getValue();
            }
        }
        return sum;
    }

    private static int stepMedals(State st, int steps) {
        return Math.min(st.seed.get("MedalsPerDay").getAsInt(), steps / st.seed.get("MedalSteps").getAsInt());
    }

    /** Medals earned on the days that match: from steps plus the ledger (given ones taken off). */
    private static int medals(State st, String id, Predicate<String> in) {
        int sum = 0;
        for (Map.Entry<String, Integer> day : days(st, id).entrySet()) {
            if (in.test(day.getKey())) {
                sum += stepMedals(st, day.getValue());
            }
        }
        for (JsonObject row : ledgerOf(st, id)) {
            if (in.test(StubServer.str(row, "CreateTime").substring(0, 10))) {
                sum += row.get("Relation").getAsString().equals("0") ? row.get("Quantity").getAsInt() : -row.get("Quantity").getAsInt();
            }
        }
        return Math.max(sum, 0);
    }

    private static List<JsonObject> ledgerOf(State st, String id) {
        return st.medals.computeIfAbsent(id, u -> new ArrayList<>());
    }

    private static JsonObject ledger(State st, String id, int quantity, String project, String relation) {
        JsonObject row = medalRow(StubServer.now(), quantity, project, relation);
        ledgerOf(st, id).add(row);
        return row;
    }

    private static JsonObject medalRow(String time, int quantity, String project, String relation) {
        JsonObject row = new JsonObject();
        row.addProperty("CreateTime", time);
        row.addProperty("Quantity", quantity);
        row.addProperty("ProjectName", project);
        row.addProperty("Relation", relation);
        return row;
    }

    private static double rate(int medals, int people, int standard) {
        return people == 0 ? 0 : Math.min(100, medals * 100.0 / standard / people);
    }

    private static int buysLeft(State st, String id) {
        JsonObject p = profile(st, id);
        String key = "Buys" + weekKey(today());
        return st.seed.get("BuysPerWeek").getAsInt() - (p.has(key) ? p.get(key).getAsInt() : 0);
    }

    private static int freeDraws(JsonObject profile) {
        return profile.has("FreeDraws") ? profile.get("FreeDraws").getAsInt() : 0;
    }

    /** Position on the route: index of the city reached plus the part of the way to the next one. */
    private static double cityNode(State st, String id) {
        int left = steps(st, id, d -> true);
        JsonArray cities = st.seed.getAsJsonArray("Cities");
        for (int i = 0; i < cities.size() - 1; i++) {
            int leg = cities.get(i).getAsJsonObject().get("Steps").getAsInt();
            if (left < leg) {
                return i + Math.floor(left * 100.0 / leg) / 100;
            }
            left -= leg;
        }
        return cities.size() - 1;
    }

    /** The first question the user has not answered yet, or null. */
    private static JsonObject question(State st, String id) {
        JsonObject p = profile(st, id);
        for (JsonElement e : st.seed.getAsJsonArray("Questions")) {
            if (!p.has("Answered" + StubServer.str(e.getAsJsonObject(), "TID"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Winners (prizes other than "thanks"), newest first, older than the record given (0: from the newest). */
    private static JsonArray winners(State st, int before) {
        JsonArray list = new JsonArray();
        synchronized (st.draws) {
            for (JsonObject d : st.draws) {
                if (d.get("Type").getAsInt() == 1 && (before == 0 || d.get("RecordId").getAsInt() < before) && list.size() < 20) {
                    JsonObject w = new JsonObject();
                    for (String k : new String[] {"RecordId", "PrizeName", "Name", "CreateTime"}) {
                        w.add(k, d.get(k));
                    }
                    list.add(w);
                }
            }
        }
        return list;
    }

    private static JsonObject postRow(State st, JsonObject post, String viewer, String week) {
        JsonObject row = post.deepCopy();
        JsonArray likes = (JsonArray) row.remove("Likes");
        JsonArray comments = (JsonArray) row.remove("Comments");
        row.addProperty("ZanCnt", likes.size());
        row.addProperty("FavCount", likes.size());
        row.addProperty("CommentCnt", comments.size());
        row.addProperty("IsZan", likes.contains(new com.google.gson.JsonPrimitive(Integer.parseInt(viewer)))
                || likes.contains(new com.google.gson.JsonPrimitive(viewer)) ? 1 : 0);
        String created = StubServer.str(post, "CreateTime").substring(0, 10);
        row.addProperty("Week", week(created));
        row.addProperty("IsNew", String.valueOf(week(created)).equals(week) ? 1 : 0);
        row.addProperty("MedalCnt", medals(st, StubServer.str(post, "NewsUserID"), d -> String.valueOf(week(d)).equals(week)));
        return row;
    }

    // ---- dates (weeks as the app counts them: Monday to Sunday) ----

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** WEEK_OF_YEAR as DateHelper.getFormatWeek gives it (a Sunday counts to the week before). */
    static int week(String date) {
        Calendar c = LocalDay.calendar(date);
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            c.add(Calendar.DAY_OF_MONTH, -1);
        }
        return c.get(Calendar.WEEK_OF_YEAR);
    }

    /** The Monday of the date's week, as a key. */
    private static String weekKey(String date) {
        Calendar c = LocalDay.calendar(date);
        int back = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        c.add(Calendar.DAY_OF_MONTH, -back);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    private static boolean sameWeek(String a, String b) {
        return weekKey(a).equals(weekKey(b));
    }

    /** Day arithmetic on yyyy-MM-dd texts. */
    static class LocalDay {
        static Calendar calendar(String date) {
            try {
                Calendar c = Calendar.getInstance();
                c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
                return c;
            } catch (java.text.ParseException e) {
                throw new IllegalArgumentException(date);
            }
        }

        static String plus(String date, int days) {
            Calendar c = calendar(date);
            c.add(Calendar.DAY_OF_MONTH, days);
            return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
        }
    }
}
