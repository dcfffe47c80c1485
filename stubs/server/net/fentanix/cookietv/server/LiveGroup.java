// Stand-in backend (test scope): the live TV endpoints of the stand-in for the app's backend: channels, which of
// them the user may watch, and the schedule with catch-up (each channel's seeded day repeats every day).
package net.fentanix.cookietv.server;

import net.fentanix.cookietv.model.dao.ChannelAllScheduleResult;
import net.fentanix.cookietv.model.dao.ChannelGroupResult;
import net.fentanix.cookietv.model.dao.ChannelResult;
import net.fentanix.cookietv.model.vo.Channel;
import net.fentanix.cookietv.model.vo.ChannelAllSchedule;
import net.fentanix.cookietv.model.vo.ChannelGroup;
import net.fentanix.cookietv.model.vo.ChannelPackage;
import net.fentanix.cookietv.model.vo.Schedule;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

class LiveGroup extends Group {

    LiveGroup(State state) {
        super(state);
        anyone("GET", "/api/channel/list", ChannelResult.class, this::channels);
        on("GET", "/api/schedule/bypass_list_by_hour", this::schedule);
        anyone("GET", "/api/channel/list_by_package", ChannelGroupResult.class, this::byPackage);
    }

    /** A channel as the app reads it: its stream on this server, and watchable 1 when free or in one of the user's packages. */
    private Channel channel(Channel seed, Set<String> packages, String zone) {
        Channel c = State.copy(seed, Channel.class);
        c.setIp(state.base + "/live/" + c.getId() + "/master.m3u8");
        c.setAssetId(c.getId());
        boolean entitled = false;
        for (String p : c.getChannelPackageIdList()) entitled |= packages.contains(p);
        c.setWatchable(c.getFree() == 1 || entitled ? 1 : 0);
        long now = System.currentTimeMillis();
        for (Schedule s : schedules(seed, now, now + 1, zone)) c.setSchedule(s);
        return c;
    }

    private Object channels(Req req, State.User u) {
        Set<String> packages = state.packagesOf(u);
        List<Channel> list = new ArrayList<>();
        for (Channel seed : state.channels.values()) list.add(channel(seed, packages, req.str("timezone")));
        List<ChannelPackage> owned = new ArrayList<>();
        for (ChannelPackage cp : state.channelPackages.values()) {
            ChannelPackage copy = State.copy(cp, ChannelPackage.class);
            copy.setWatchable(packages.contains(cp.getId()) ? 1 : 0);
            owned.add(copy);
        }
        return ok(ChannelResult.class, "channelList", list, "channelPackageList", owned, "currentTimestamp", System.currentTimeMillis());
    }

    /**
     * The programmes of one channel (or all, for an empty channelId) from scheduleDt + fromHour to scheduleDt +
     * toHour, in the request's time zone. Past programmes of a catch-up channel carry their catch-up URL.
     */
    private Object schedule(Req req) {
        String zone = req.str("timezone");
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone(zone.isEmpty() ? TimeZone.getDefault().getID() : zone));
        long at;
        try {
            at = f.parse(req.str("scheduleDt")).getTime();
        } catch (ParseException e) {
            return answer(ChannelAllScheduleResult.class, "400", "currentDt", State.dt(System.currentTimeMillis(), zone));
        }
        long hour = 60L * 60 * 1000;
        List<ChannelAllSchedule> list = new ArrayList<>();
        for (Channel c : state.channels.values()) {
            if (req.str("channelId").isEmpty() || req.str("channelId").equals(c.getId())) {
                list.add(make(ChannelAllSchedule.class, "channelId", c.getId(),
                        "schedules", schedules(c, at + req.num("fromHour", 0) * hour, at + req.num("toHour", 24) * hour, zone)));
            }
        }
        return ok(ChannelAllScheduleResult.class, "currentDt", State.dt(System.currentTimeMillis(), zone), "list", list);
    }

    /** The channel's programmes overlapping [from, to): its seeded day laid out from each midnight. */
    List<Schedule> schedules(Channel c, long from, long to, String zone) {
        TimeZone tz = TimeZone.getTimeZone(zone == null || zone.isEmpty() ? TimeZone.getDefault().getID() : zone);
        Calendar day = Calendar.getInstance(tz);
        day.setTimeInMillis(from);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        day.add(Calendar.DATE, -1);
        SimpleDateFormat ymd = new SimpleDateFormat("yyyyMMdd", Locale.US);
        SimpleDateFormat hm = new SimpleDateFormat("HH:mm", Locale.US);
        ymd.setTimeZone(tz);
        hm.setTimeZone(tz);
        long now = System.currentTimeMillis();
        List<Schedule> out = new ArrayList<>();
        while (day.getTimeInMillis() < to) {
            long start = day.getTimeInMillis();
            List<State.Programme> programmes = state.extra(c.getId()).programmes;
            for (int i = 0; i < programmes.size(); i++) {
                State.Programme p = programmes.get(i);
                long end = start + p.minutes * 60000L;
                if (end > from && start < to) {
                    String id = c.getId() + "-" + ymd.format(day.getTime()) + "-" + i;
                    boolean catchup = c.getCatchup() != 0 && end <= now;
                    out.add(make(Schedule.class, "scheduleId", id, "channelId", c.getId(), "channelName", c.getName(), "name", p.name,
                            "primarySynopsis", p.synopsis, "startDt", State.dt(start, tz.getID()), "duration", p.minutes * 60,
                            "catchupStart", hm.format(start), "imageUrl", c.getSnapImageUrl(), "assetId", id,
                            "url", catchup ? state.base + "/catchup/" + id + "/manifest.mpd" : "",
                            "availability", catchup ? 1 : 0, "noCatchup", c.getCatchup() == 0));
                }
                start = end;
            }
            day.add(Calendar.DATE, 1);
        }
        return out;
    }

    private Object byPackage(Req req, State.User u) {
        Set<String> packages = state.packagesOf(u);
        List<ChannelGroup> groups = new ArrayList<>();
        for (ChannelPackage cp : state.channelPackages.values()) {
            List<Channel> in = new ArrayList<>();
            for (Channel c : state.channels.values()) if (c.getChannelPackageIdList().contains(cp.getId())) in.add(channel(c, packages, ""));
            groups.add(make(ChannelGroup.class, "id", cp.getId(), "channelGruopId", cp.getId(), "name", cp.getName(),
                    "watchable", packages.contains(cp.getId()) ? 1 : 0, "channelList", in.toArray(new Channel[0])));
        }
        return ok(ChannelGroupResult.class, "channelPackageList", groups.toArray(new ChannelGroup[0]));
    }
}
