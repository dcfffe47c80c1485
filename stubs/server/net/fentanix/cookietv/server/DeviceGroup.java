// Stand-in backend (test scope): the device endpoints of the stand-in for the app's backend: registered devices
// (list, limit, delete), set-top box pairing by QR code, and the single-stream kick-out (the push it would send
// is kept here; there is no push service).
package net.fentanix.cookietv.server;

import net.fentanix.cookietv.model.dao.DefaultResult;
import net.fentanix.cookietv.model.dao.DeviceResult;
import net.fentanix.cookietv.model.vo.Device;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class DeviceGroup extends Group {
    /** The device now playing, by account (POST /api/watch_user/new/send_push). */
    final Map<String, String> playing = new HashMap<>();
    /** Pushes the server would send, as topic and message. */
    final List<String[]> pushes = new ArrayList<>();

    DeviceGroup(State state) {
        super(state);
        signedIn("POST", "/api/device/list", DeviceResult.class, (req, u) -> ok(DeviceResult.class, "list", Arrays.asList(devices(state, u))));
        signedIn("POST", "/api/device/add", DefaultResult.class, this::add);
        signedIn("POST", "/api/device/delete", DefaultResult.class, this::delete);
        signedIn("GET", "/api/box/add", DefaultResult.class, this::pairBox);
        signedIn("POST", "/api/watch_user/send_push", DefaultResult.class, (req, u) -> {
            pushes.add(new String[] {req.str("topic"), req.str("message")});
            return ok(DefaultResult.class);
        });
        signedIn("POST", "/api/watch_user/new/send_push", DefaultResult.class, this::play);
        signedIn("POST", "/api/watch_user/delete_send_push", DefaultResult.class, (req, u) -> {
            if (req.str("deviceId").equals(playing.get(u.userId))) playing.remove(u.userId);
            return ok(DefaultResult.class);
        });
    }

    /** The account's devices as the app reads them; registerPossible is 1 once a device may be removed. */
    static Device[] devices(State state, State.User u) {
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.US);
        Device[] out = new Device[u.devices.size()];
        for (int i = 0; i < out.length; i++) {
            State.Dev d = u.devices.get(i);
            out[i] = make(Device.class, "id", d.id, "slot", d.slot, "deviceModel", d.model,
                    "registerDate", day.format(new Date(d.registered)), "registerPossible", removable(state, d) ? 1 : 0);
        }
        return out;
    }

    static boolean removable(State state, State.Dev d) {
        return d.registered + state.settings.deviceHoldDays * State.DAY <= System.currentTimeMillis();
    }

    /** The lowest slot (1 to the device limit) no device holds, or 0 when all are taken. */
    static int freeSlot(State state, State.User u) {
        for (int slot = 1; slot <= state.settings.deviceLimit; slot++) {
            boolean taken = false;
            for (State.Dev d : u.devices) taken |= d.slot == slot;
            if (!taken) return slot;
        }
        return 0;
    }

    /**
     * Registers the device. With every slot taken it replaces the device in the slot asked for, or else the
     * oldest one, provided that device may be removed (its sessions end); otherwise 325, the device limit.
     */
    private Object add(Req req, State.User u) {
        State.Dev known = u.device(req.str("deviceId"));
        if (known != null) {
            known.model = req.str("deviceModel");
            return ok(DefaultResult.class);
        }
        int slot = freeSlot(state, u);
        if (u.devices.size() >= state.settings.deviceLimit) {
            State.Dev gone = null;
            for (State.Dev d : u.devices) if (removable(state, d) && d.slot == req.num("slot", 0)) gone = d;
            if (gone == null) {
                for (State.Dev d : u.devices) if (removable(state, d) && (gone == null || d.registered < gone.registered)) gone = d;
            }
            if (gone == null) return answer(DefaultResult.class, "325");
            remove(u, gone);
            slot = gone.slot;
        }
        State.Dev d = new State.Dev();
        d.id = req.str("deviceId");
        d.slot = slot;
        d.model = req.str("deviceModel");
        d.registered = System.currentTimeMillis();
        u.devices.add(d);
        return ok(DefaultResult.class);
    }

    /** 404 for an empty slot, 527 while the device is inside its holding period. */
    private Object delete(Req req, State.User u) {
        for (State.Dev d : u.devices) {
            if (d.slot == req.num("slot", -1)) {
                if (!removable(state, d)) return answer(DefaultResult.class, "527");
                remove(u, d);
                return ok(DefaultResult.class);
            }
        }
        return answer(DefaultResult.class, NOT_FOUND);
    }

    /** Drops a device and signs it out. */
    private void remove(State.User u, State.Dev d) {
        u.devices.remove(d);
        for (Iterator<State.Session> it = state.sessions.values().iterator(); it.hasNext(); ) {
            State.Session s = it.next();
            if (s.userId.equals(u.userId) && d.id.equals(s.deviceId)) it.remove();
        }
    }

    /** 577 when the box is this account's already or another account's, 309 when this account has another box. */
    private Object pairBox(Req req, State.User u) {
        String box = req.str("deviceId");
        if (box.equals(u.boxId)) return answer(DefaultResult.class, "577");
        if (u.boxId != null) return answer(DefaultResult.class, "309");
        for (State.User other : state.users.values()) if (box.equals(other.boxId)) return answer(DefaultResult.class, "577");
        u.boxId = box;
        state.open(u, box);
        return ok(DefaultResult.class);
    }

    /** This device now plays for the account; the device that played before is sent the kick-out push. */
    private Object play(Req req, State.User u) {
        String before = playing.put(u.userId, req.str("deviceId"));
        if (before != null && !before.equals(req.str("deviceId"))) {
            pushes.add(new String[] {req.str("topic"), "KICKOUT|" + u.userId + "|" + req.str("time") + "|" + req.str("deviceId")});
        }
        return ok(DefaultResult.class);
    }
}
