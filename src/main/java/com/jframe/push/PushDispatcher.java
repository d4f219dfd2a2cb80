/*
 * Keeps one ordered list of handlers and offers each command to them in turn. The copy-on-write
 * list lets dispatch iterate without the lock while register changes the list.
 */
package com.jframe.push;

import com.jframe.utils.logger.LogX;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 推送命令分发：按注册顺序交给各处理者，直到有一个接下。只有一个实例，PushReceiver 把收到的消息交给它。
 */
public class PushDispatcher {
	private static final String TAG = PushDispatcher.class.getSimpleName();
	private static final PushDispatcher instance = new PushDispatcher();

	private final List<IPushCmdHandler> handlers = new CopyOnWriteArrayList<IPushCmdHandler>();

	private PushDispatcher() {
	}

	public static PushDispatcher getInstance() {
		return instance;
	}

	/** A handler of a class already registered takes the old one's place. */
	public synchronized void register(IPushCmdHandler... newHandlers) {
		for (IPushCmdHandler h : newHandlers) {
			int at = -1;
			for (int i = 0; i < handlers.size(); i++) {
				// Matching is by exact runtime class, so a subclass counts as a different handler.
				// A replacement keeps the old handler's position in the order.
				if (handlers.get(i).getClass() == h.getClass()) {
					at = i;
				}
			}
			if (at < 0) {
				handlers.add(h);
			} else {
				handlers.set(at, h);
			}
		}
	}

	/** Returns false when no handler took the command. */
	public boolean dispatch(PushCmd cmd) {
		for (IPushCmdHandler h : handlers) {
			// The first handler that returns true ends the search, and the handlers after it never
			// see the command.
			if (h.handleCmd(cmd, cmd.content)) {
				return true;
			}
		}
		LogX.w(TAG, "no handler for push op " + cmd.op);
		return false;
	}
}
