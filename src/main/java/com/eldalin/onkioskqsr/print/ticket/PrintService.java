/*
 * Prints tickets on one background thread that is fed by a bounded queue. Callers bind to the
 * service and pass PrintInfo requests to ServiceBinder.addPrintRequest. The worker started in
 * onCreate takes them one at a time and prints trade info as a consume ticket and handover info as
 * a handover ticket, on the BLE printer if it is connected and otherwise on the USB one. The dish
 * groups are read from the cache once in onCreate and are shared by the worker and
 * getPrintTicketCount.
 */
package com.eldalin.onkioskqsr.print.ticket;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.eldalin.onkioskqsr.common.GlobalFileStorage;
import com.eldalin.onkioskqsr.print.BLEDeviceManager;
import com.eldalin.onkioskqsr.print.UsbDeviceManager;
import com.eldalin.onkioskqsr.printerticket.PrinterDish;
import com.eldalin.onkioskqsr.printerticket.PrinterTicket;
import com.eldalin.onkioskqsr.trade.PropertyStringTradeItem;
import com.eldalin.onkioskqsr.util.ACacheUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * 打印服务
 */
public class PrintService extends Service {

    /**
     * At most five requests can wait at once; while five are waiting, a further add is refused
     * instead of blocking the caller.
     */
    private static final int PRINT_REQUEST_QUEUE_CAPACITY = 5;
    private Thread thread;
    private BlockingQueue<PrintInfo> blockingQueue;
    private ServiceBinder serviceBinder = new ServiceBinder();
    /**
     * The key is the printer ticket name and the value is the set of dish uuids for that ticket;
     * only goods tickets with a dish list are included.
     */
    private Map<String, Set<String>> printerTicketDishMap; //配置了打印机群的出品分单详情
    /**
     * Only the static start and stop helpers set this flag, not the service's own lifecycle, so it
     * reflects the last helper call.
     */
    public static boolean isRun = false;

    @Override
    public IBinder onBind(Intent intent) {
        return serviceBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        blockingQueue = new ArrayBlockingQueue<PrintInfo>(PRINT_REQUEST_QUEUE_CAPACITY);
        // The worker reads the queue through this local copy, so onDestroy setting the field to
        // null does not affect it; the interrupt is what ends the loop.
        final BlockingQueue<PrintInfo> queue = blockingQueue;
        initPrinterTicketDish();
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        // take blocks until a request arrives and throws InterruptedException when
                        // onDestroy interrupts the thread, which ends the loop.
                        PrintInfo printInfo = queue.take();
                        printTicket(printInfo);
                    }
                } catch (InterruptedException e) {
                    Log.d("PrintService", "print thread interrupted");
                }
            }
        });
        thread.start();
    }

    @SuppressWarnings("unchecked")
    private void initPrinterTicketDish() {
        List<PrinterTicket> tickets = (ArrayList<PrinterTicket>) ACacheUtils.getInstance().loadCacheObject("PRINTER_TICKET");
        printerTicketDishMap = new HashMap<>();
        if (tickets != null) {
            for (PrinterTicket ticket : tickets) {
                // Tickets with the same name overwrite each other, so the last one in the cached
                // list wins.
                if (ticket.getIsGoods() == 1 && ticket.getDishs() != null) {
                    Set<String> set = new HashSet<String>();
                    for (PrinterDish printerDish : ticket.getDishs()) {
                        set.add(printerDish.getDishUuid());
                    }
                    printerTicketDishMap.put(ticket.getName(), set);
                }
            }
        }
    }

    /**
     * Any other PrintInfo type is dropped without printing.
     */
    private void printTicket(PrintInfo printInfo) {
        if (printInfo instanceof TradeInfo) {
            TradeInfo tradeInfo = (TradeInfo) printInfo;
            printConsumeTicket(tradeInfo);
        } else if (printInfo instanceof CashHandoverInfo) {
            CashHandoverInfo cashHandoverInfo = (CashHandoverInfo) printInfo;
            printCashHandoverTicket(cashHandoverInfo);
        }
    }

    private void printConsumeTicket(TradeInfo tradeInfo) {
        PrintConsumeTicket consumeTicket = null;
        // BLE is checked first, so when both printers are connected the ticket goes to BLE. When
        // neither is connected, the request has already left the queue and is discarded.
        if (BLEDeviceManager.getInstance().isDeviceConnected()) {
            consumeTicket = new PrintConsumeTicket(BLEDeviceManager.getInstance());
        } else if (UsbDeviceManager.getInstance().isDeviceConnected()) {
            consumeTicket = new PrintConsumeTicket(UsbDeviceManager.getInstance());
        }
        if (consumeTicket != null) {
            consumeTicket.setTradeInfo(tradeInfo);
            // The group switch is read for every trade, so a change takes effect on the next
            // request. The group map itself stays as it was loaded in onCreate.
            if (GlobalFileStorage.getDishGroupPrintSwitch()) {
                consumeTicket.setPrinterTicketDishMap(printerTicketDishMap);
                consumeTicket.doMultiTicketPrint();
            } else {
                consumeTicket.doPrint();
            }
        }
    }

    private void printCashHandoverTicket(CashHandoverInfo cashHandoverInfo) {
        PrintHandoverTicket handoverTicket = null;
        if (BLEDeviceManager.getInstance().isDeviceConnected()) {
            handoverTicket = new PrintHandoverTicket(BLEDeviceManager.getInstance());
        } else if (UsbDeviceManager.getInstance().isDeviceConnected()) {
            handoverTicket = new PrintHandoverTicket(UsbDeviceManager.getInstance());
        }
        if (handoverTicket != null) {
            handoverTicket.setCashHandoverInfo(cashHandoverInfo);
            handoverTicket.doPrint();
        }
    }

    @Override
    public void onDestroy() {
        thread.interrupt();
        thread = null;
        // Any requests still waiting in the queue are discarded without printing.
        blockingQueue.clear();
        blockingQueue = null;
        super.onDestroy();
    }

    public class ServiceBinder extends Binder {
        public boolean addPrintRequest(PrintInfo printInfo) {
            if (printInfo != null) {
                try {
                    // add throws IllegalStateException when the queue is full; this is caught and
                    // reported as false, which is also the result for a null request.
                    return blockingQueue.add(printInfo);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
            return false;
        }

        public void removePrintRequest(PrintInfo printInfo) {
            // This only removes a request that is still waiting; a request the worker has already
            // taken still prints.
            blockingQueue.remove(printInfo);
        }

        /**
         * Counts tickets this way: each group counts once if it claims at least one item that is
         * still unclaimed, and any leftover items add one more ticket. Example: items A, B and C
         * with groups {A} and {B, X} give 2 plus 1 for C, so 3. A null trade or a trade with no
         * items gives 0. When groups share uuids, an item goes to whichever group comes first in
         * the map's iteration order.
         */
        public int getPrintTicketCount(TradeInfo tradeInfo) {
            int ticketCount = 0;
            if (tradeInfo != null) {
                // Copied so that removing claimed items leaves the trade's own item list
                // unchanged.
                List<PropertyStringTradeItem> unPrintItems = new ArrayList<PropertyStringTradeItem>(tradeInfo.tradeItems);
                for (Set<String> dishSet : printerTicketDishMap.values()) {
                    boolean flag = false;
                    for (Iterator<PropertyStringTradeItem> iter = unPrintItems.iterator(); iter.hasNext(); ) {
                        PropertyStringTradeItem item = iter.next();
                        if (dishSet.contains(item.getTradeItem().getSkuUuid())) {
                            flag = true;
                            iter.remove();
                        }
                    }
                    if (flag) {
                        ticketCount++;
                    }
                }
                if (!unPrintItems.isEmpty()) {
                    ticketCount++;
                }
            }
            return ticketCount;
        }
    }

    public static void startPrintService(Context context) {
        try {
            if (isRun) {
                stopPrintService(context);
            }
            isRun = true;
            Intent printServicieIntent = new Intent(context, PrintService.class);
            context.startService(printServicieIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void stopPrintService(Context context) {
        try {
            isRun = false;
            Intent printServicieIntent = new Intent(context, PrintService.class);
            context.stopService(printServicieIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
