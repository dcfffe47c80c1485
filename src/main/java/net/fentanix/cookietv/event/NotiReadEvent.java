package net.fentanix.cookietv.event;

/**
 * push 메시지 읽은 처리 이벤트
 */
public class NotiReadEvent {
}
