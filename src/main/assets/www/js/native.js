// Plain page helper for the app's web pages: sends JSON actions to the native side through the
// Cordova plugin ToNativeBridge ("initData" / "sendDataToNative") and shows what native sends
// back, either as the call's result or through DataTransport.onJSONfromNative and the other
// functions native calls by name.

function show(label, data) {
    var out = document.getElementById('out');
    var line = document.createElement('pre');
    line.textContent = label + ': ' + (typeof data === 'string' ? data : JSON.stringify(data));
    out.insertBefore(line, out.firstChild);
}

// method is "initData" or "sendDataToNative"; msg is one action object, e.g. {"action":"GET_USER_INFO"}
function toNative(method, msg) {
    cordova.exec(function (result) { show(msg.action + ' <-', result); },
                 function (error) { show(msg.action + ' error', error); },
                 'ToNativeBridge', method, [msg]);
}

// Native -> page
var DataTransport = {
    onJSONfromNative: function (json) { show('onJSONfromNative', json); }
};
['receivedMessage', 'nativeMessageClickTo', 'devReport', 'bindFamilyId', 'onResume', 'logOut',
 'requireBack', 'setReturn'].forEach(function (name) {
    window[name] = function (data) { show(name, data === undefined ? '' : data); };
});

// One button per action: it puts the action's JSON (with the fields native reads) into the
// editor; "发送" sends the edited JSON.
function actionPanel(actions) {
    var list = document.getElementById('actions');
    var editor = document.getElementById('json');
    var method = document.getElementById('method');
    actions.forEach(function (a) {
        var b = document.createElement('button');
        b.textContent = a.label || a.msg.action + (a.msg.key ? ' ' + a.msg.key : '');
        b.onclick = function () {
            editor.value = JSON.stringify(a.msg, null, 1);
            method.value = a.method || 'sendDataToNative';
        };
        list.appendChild(b);
    });
    document.getElementById('send').onclick = function () {
        try {
            toNative(method.value, JSON.parse(editor.value));
        } catch (e) {
            show('JSON', e.message);
        }
    };
}

// Calls init(…) once Cordova is ready.
function onReady(init) {
    document.addEventListener('deviceready', init, false);
}

// The ACTIVITY_UTILITY actions that every page may send.
var UTILITY_ACTIONS = [
    {"msg": {"action": "ACTIVITY_UTILITY", "key": "SHOW_TOAST", "text": "你好"}},
    {"msg": {"action": "ACTIVITY_UTILITY", "key": "NET_POST", "URL": "", "DATA": {}}},
    {"msg": {"action": "ACTIVITY_UTILITY", "key": "SUPER_NET_POST", "URL": "", "DATA": {}}},
    {"msg": {"action": "ACTIVITY_UTILITY", "key": "TELEPHONE_CALL", "phone": ""}},
    {"msg": {"action": "ACTIVITY_UTILITY", "key": "GET_USER_INFO"}},
    {"msg": {"action": "ACTIVITY_UTILITY", "key": "SHOW_LOGIN"}},
    {"msg": {"action": "ACTIVITY_UTILITY", "key": "DEVICE_CONTROL", "DeviceCategory": "AIRCONDITION", "sn": "", "value": ""}}
];

// The actions of the pages that read only the user (health record, collections, repairs, warranty cards).
var USER_PAGE_ACTIONS = [
    {"msg": {"action": "GET_USER_INFO"}, "method": "initData", "label": "initData GET_USER_INFO"},
    {"msg": {"action": "GET_USER_INFO"}}
].concat(UTILITY_ACTIONS, [
    {"msg": {"action": "ACTIVITY_PAGE_FORWARDING", "data": ["", ""]}},
    {"msg": {"action": "ACTIVITY_CONTROL_FINISH"}}
]);

// Builds a page: its title, the initData messages it sends once Cordova is ready, and the actions
// its editor offers.
function page(title, start, actions) {
    document.title = title;
    document.body.insertAdjacentHTML('afterbegin', '<h3>' + title + '</h3>\n<div id="actions"></div>\n' +
        '<p><select id="method"><option>sendDataToNative</option><option>initData</option></select>\n' +
        '<button id="send">发送</button></p>\n' +
        '<textarea id="json" rows="8" style="width:100%"></textarea>\n<div id="out"></div>');
    actionPanel(actions);
    onReady(function () {
        start.forEach(function (msg) { toNative("initData", msg); });
    });
}
