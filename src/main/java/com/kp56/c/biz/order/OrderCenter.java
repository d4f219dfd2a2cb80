/*
 * Holds the client's order state in memory: the order being entered, with its car type, load level
 * and endpoints, plus maps from order id to stored orders, grabbing vehicles and push ids. Orders
 * enter through onNewOrder or putOrder and leave, together with their vehicle and push id, through
 * onCancelOrder or onOrderDone. The onEventMainThread handlers receive listener results and pushes
 * on the main thread and update the matching stored order. Each handler then posts a
 * RefreshOrderStateEvent with an op code, and push handlers also ask NotificationCenter to notify.
 */
package com.kp56.c.biz.order;

import com.jframe.location.JLocation;
import com.jframe.utils.common.StringUtils;
import com.kp56.c.biz.noti.NotificationCenter;
import com.kp56.c.events.order.CancelOrderEvent;
import com.kp56.c.events.order.ModifyMoneyEvent;
import com.kp56.c.events.order.ModifyPriceEvent;
import com.kp56.c.events.push.PushEventMoneyChange;
import com.kp56.c.events.push.PushEventPriceChange;
import com.kp56.c.model.car.CarType;
import com.kp56.c.model.car.LoadLevel;
import com.kp56.c.model.car.Vehicle;
import com.kp56.events.order.RefreshOrderStateEvent;
import com.kp56.events.pay.OnlinePayResultEvent;
import com.kp56.events.push.PushEventOrderState;
import com.kp56.model.order.Order;
import com.kp56.model.order.OrderState;
import com.kp56.net.KpSession;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class OrderCenter {

    /**
     * The constructor registers with EventBus, so events posted before the first getInstance call
     * are never received.
     */
    private static class InstanceHolder {
        private static OrderCenter instance = new OrderCenter();
    }
    public static OrderCenter getInstance() {
        return InstanceHolder.instance;
    }

    private Order inputtingOrder = new Order();
    private CarType carType;
    private LoadLevel loadLevel;
    private JLocation startLoc;
    private JLocation endLoc;

    /**
     * All three maps are keyed by orderId and are cleared together in removeOrderInfo. The
     * LinkedHashMap keeps orders in insertion order.
     */
    private LinkedHashMap<String, Order> orders = new LinkedHashMap<String, Order>(2);
    private HashMap<String, Vehicle> vehicles = new HashMap<String, Vehicle>(2);
    private HashMap<String, String> pushIds = new HashMap<String, String>(2);

    private OrderCenter() {
        EventBus.getDefault().register(this);
    }

    public Order getInputtingOrder() {
        return inputtingOrder;
    }

    public void onNewOrder(Order order) {
        orders.put(order.orderId, order);
    }

    public void onPushId(String orderId, String pushId) {
        pushIds.put(orderId, pushId);
    }

    /**
     * Returns true and notifies in two cases. If the stored order has no vehicle yet, the driver
     * fields are filled from car, the state becomes ACCEPTED and car is kept. If no order is
     * stored for the id, nothing is updated. It returns false without notifying when a vehicle is
     * already set, so a second grab keeps the first driver.
     */
    public boolean onGrab(String orderId, Vehicle car) {
        Order order = orders.get(orderId);
        boolean upd = true;

        if (order != null) {
            if (order.vehicleId == null) {
                order.vehicleId = car.driverId;
                order.orderState = OrderState.ACCEPTED;
                order.driverName = car.driverName;
                order.driverPhone = car.driverTel;
                order.plateNum = car.plateNum;
                order.driverLevel = car.driverLevel;

                vehicles.put(orderId, car);
                upd = true;
            }
            else {
                upd = false;
            }
        }

        if (upd) {
            NotificationCenter.getInstance().notifyGrabed(orderId);
        }

        return upd;
    }

    public void onTimeOut(String orderId) {
        Order order = orders.get(orderId);

        if (order != null) {
            // Sets orderState to 8, but only for a stored order; ids that aren't stored are
            // ignored.
            order.orderState = 8;
        }
    }

    /**
     * Behaves like onNewOrder and replaces any order already stored under the same id.
     */
    public void putOrder(Order order) {
        orders.put(order.orderId, order);
    }

    public void onCancelOrder(Order order) {
        removeOrderInfo(order.orderId);
    }

    public void onOrderDone(Order order) {
        removeOrderInfo(order.orderId);
    }

    /**
     * Missing keys are no-ops, so removing an id twice is harmless.
     */
    private void removeOrderInfo(String orderId) {
        orders.remove(orderId);
        vehicles.remove(orderId);
        pushIds.remove(orderId);
    }

    public Order getOrder(String orderId) {
        return orders.get(orderId);
    }

    public String getPushId(String orderId) {
        return pushIds.get(orderId);
    }

    public Vehicle getVehicle(String orderId) {
        return vehicles.get(orderId);
    }

    public CarType getCarType() {
        return carType;
    }

    public void setCarType(CarType carType) {
        this.carType = carType;
    }

    public LoadLevel getLoadLevel() {
        return loadLevel;
    }

    public void setLoadLevel(LoadLevel loadLevel) {
        this.loadLevel = loadLevel;
    }

    public JLocation getStartLoc() {
        return startLoc;
    }

    public void setStartLoc(JLocation startLoc) {
        this.startLoc = startLoc;
        // The location is copied into inputtingOrder too, so the field and the order only stay in
        // step when changes go through this setter. The same holds for setEndLoc.
        inputtingOrder.setStart(startLoc);
    }

    public JLocation getEndLoc() {
        return endLoc;
    }

    public void setEndLoc(JLocation endLoc) {
        this.endLoc = endLoc;
        inputtingOrder.setEnd(endLoc);
    }


    /**
     * Only status 0 with an order id updates a stored order and posts refresh op 102; a failed
     * cancel changes nothing here.
     */
    public void onEventMainThread(CancelOrderEvent ev) {
        if (0 == ev.status && null != ev.orderId) {
            Order order = getOrder(ev.orderId);

            if (null != order) {
                order.orderState = ev.orderState;
                EventBus.getDefault().post(new RefreshOrderStateEvent(ev.orderId, 102));
            }
        }
    }

    /**
     * A successful price change copies ev.price into the stored order and posts refresh op 103.
     */
    public void onEventMainThread(ModifyPriceEvent ev) {
        if (0 == ev.status && null != ev.orderId) {
            Order order = getOrder(ev.orderId);

            if (null != order) {
                order.price = ev.price;
                EventBus.getDefault().post(new RefreshOrderStateEvent(ev.orderId, 103));
            }
        }
    }

    /**
     * A successful money change copies ev.returnMoney into the stored order and posts refresh op
     * 106.
     */
    public void onEventMainThread(ModifyMoneyEvent ev) {
        if (0 == ev.status && null != ev.orderId) {
            Order order = getOrder(ev.orderId);

            if (null != order) {
                order.returnMoney = ev.returnMoney;
                EventBus.getDefault().post(new RefreshOrderStateEvent(ev.orderId, 106));
            }
        }
    }

    /**
     * Unlike the modify handlers, a push for an order that isn't stored still triggers the
     * notification and the refresh; only the price update needs the stored order.
     */
    public void onEventMainThread(PushEventPriceChange ev) {
        String orderId = ev.id;

        if (orderId != null) {
            Order order = getOrder(orderId);

            if (null != order) {
                order.price = ev.prc;
            }

            // The price is updated before the notification and refresh, so screens reacting to the
            // refresh read the new value.
            NotificationCenter.getInstance().notifyPriceChanged(ev);
            EventBus.getDefault().post(new RefreshOrderStateEvent(orderId, ev.op));
        }
    }

    public void onEventMainThread(PushEventMoneyChange ev) {
        String orderId = ev.id;

        if (orderId != null) {
            Order order = getOrder(orderId);

            if (null != order) {
                order.returnMoney = ev.prc;
            }

            NotificationCenter.getInstance().notifyMoneyChanged(ev);
            EventBus.getDefault().post(new RefreshOrderStateEvent(orderId, ev.op));
        }
    }

    /**
     * Payment state 3, a missing payInfo and any biz other than 1 are all ignored. Payment states
     * 1 and 2 are copied to the stored order, while other values leave payState unchanged but
     * still post a refresh. The refresh uses op 104 when the order's senderPhone equals the online
     * account's phone and op 202 otherwise, so the sender's own account gets 104.
     */
    public void onEventMainThread(OnlinePayResultEvent ev) {
        if (3 != ev.payState && null != ev.payInfo) {

            if (1 == ev.payInfo.biz) {
                String orderId = ev.payInfo.orderId;

                Order order = getOrder(orderId);

                if (null != order) {
                    if (2 == ev.payState) {
                        order.payState = 2;
                    }
                    else if (1 == ev.payState) {
                        order.payState = 1;
                    }

                    RefreshOrderStateEvent refrEv;

                    if (StringUtils.isEqual(order.senderPhone, KpSession.getInstance().getOnlineAccount().phone)) {
                        refrEv = new RefreshOrderStateEvent(orderId, 104);
                    }
                    else {
                        refrEv = new RefreshOrderStateEvent(orderId, 202);
                    }

                    EventBus.getDefault().post(refrEv);
                }
            }
        }
    }

    /**
     * Ops 306 and 202 copy ev.pst into payState, ops 307 and 107 copy ev.rmst into
     * moneyReturnState, and any other op overwrites orderState with ev.st. For a non-null id the
     * refresh is always posted, even for ops that notifyOrderState skips.
     */
    public void onEventMainThread(PushEventOrderState ev) {
        String orderId = ev.id;

        if (orderId != null) {
            Order order = getOrder(orderId);

            if (null != order) {
                if (306 == ev.op || 202 == ev.op) {
                    order.payState = ev.pst;
                }
                else if (307 == ev.op || 107 == ev.op) {
                    order.moneyReturnState = ev.rmst;
                }
                else {
                    order.orderState = ev.st;
                }
            }

            EventBus.getDefault().post(new RefreshOrderStateEvent(orderId, ev.op));
            NotificationCenter.getInstance().notifyOrderState(ev);
        }
    }

}
