"use strict";
// Relays between the page and the app's native port "creativa". The page and this script talk
// through window messages marked with creativaBridge: "toApp" from the page, "toPage" to it.
(function () {
  const port = browser.runtime.connectNative("creativa");

  port.onMessage.addListener((message) => {
    if (message && message.command === "installBridge") {
      const script = document.createElement("script");
      script.textContent = message.script;
      (document.head || document.documentElement).appendChild(script);
      script.remove();
      return;
    }
    window.postMessage({ creativaBridge: "toPage", message }, "*");
  });

  window.addEventListener("message", (event) => {
    const data = event.data;
    if (event.source !== window || !data || data.creativaBridge !== "toApp") {
      return;
    }
    if (data.type === "bridgeMessage" || data.type === "download") {
      port.postMessage({ type: data.type, payload: data.payload });
    }
  });

  port.postMessage({ type: "bridgeReady" });
})();
